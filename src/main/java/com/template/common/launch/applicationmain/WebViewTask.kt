/*
 * Initializes the IWebService obtained from Axis with the task's context; when Axis returns null,
 * nothing happens. It extends BaseApplicationIOTask.
 */
package com.template.common.launch.applicationmain

import android.content.Context
import com.template.common.launch.applicationio.BaseApplicationIOTask
import mt.service.web.IWebService
import tv.athena.core.axis.Axis

class WebViewTask : BaseApplicationIOTask() {
    override fun run(context: Context) {
        val webService = Axis.getService(IWebService::class.java)
        webService?.init(context)
    }
}
