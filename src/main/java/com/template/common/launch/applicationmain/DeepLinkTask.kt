/*
 * Initializes the deep-link service found through Axis during IO-task startup, and does nothing
 * when Axis returns null.
 */
package com.template.common.launch.applicationmain

import android.content.Context
import com.template.common.launch.applicationio.BaseApplicationIOTask
import mt.service.appsflyer.IDeeplinkService
import tv.athena.core.axis.Axis

class DeepLinkTask: BaseApplicationIOTask() {
    override fun run(context: Context) {
        Axis.getService(IDeeplinkService::class.java)?.init(context)
    }
}
