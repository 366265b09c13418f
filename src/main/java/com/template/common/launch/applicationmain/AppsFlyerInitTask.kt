/*
 * As a BaseApplicationMainTask, initializes the IAppsFlyerService looked up through Axis, only
 * when the AppContexts context is an Application; a null service is skipped.
 */
package com.template.common.launch.applicationmain

import android.app.Application
import android.content.Context
import mt.service.billing.IAppsFlyerService
import tv.athena.core.axis.Axis
import tv.athena.util.AppContexts

class AppsFlyerInitTask : BaseApplicationMainTask(){
    override fun run(context: Context) {
        (AppContexts.getContext() as? Application)?.let {
            val webService = Axis.getService(IAppsFlyerService::class.java)
            // The service gets the task's context, not the Application checked above.
            webService?.init(context)
        }
    }
}
