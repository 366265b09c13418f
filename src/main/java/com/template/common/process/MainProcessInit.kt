/*
 * Sets up the main process. It runs the base init, then the AppInitHelper steps in a fixed order,
 * then activity lifecycle registration. onTerminate unsubscribes this object from Sly.
 */
package com.template.common.process

import android.app.Application
import android.support.annotation.Keep
import com.template.util.IActivityLifecycleService
import tv.athena.core.axis.Axis
import tv.athena.core.sly.Sly

/**
 * <p><b>Note</b>:
 * 应用主进程的初始化需要的处理<p/>
 *
 */
@Keep
class MainProcessInit : BaseProcessInit() {

    companion object {
        const val TAG = "MainProcessInit"
    }

    override fun init(application: Application, processName: String) {
        super.init(application, processName)
        AppInitHelper.attachContext(application)
        AppInitHelper.initSdk()
        AppInitHelper.initMonitor()
        registerActivityLifecycle(application)
    }

    override fun onTerminate() {
        super.onTerminate()
        Sly.unSubscribe(this)
    }

    private fun registerActivityLifecycle(application: Application) {
        // The service lookup can return null, and the safe call then skips registration without
        // any error.
        val service = Axis.getService(IActivityLifecycleService::class.java)
        service?.registerActivityLifecycle(application)
    }
}
