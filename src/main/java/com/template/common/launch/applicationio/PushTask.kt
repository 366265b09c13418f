/*
 * A BaseApplicationIOTask whose run does nothing.
 */
package com.template.common.launch.applicationio

import android.content.Context

class PushTask : BaseApplicationIOTask() {
    override fun run(context: Context) {
        // 空任务
    }
}
