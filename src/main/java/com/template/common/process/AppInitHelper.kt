package com.template.common.process

import android.app.Application
import com.template.common.launch.AppConfigInit
import com.template.common.launch.applicationio.ARouterTask
import com.template.common.launch.applicationio.PushTask
import com.template.common.launch.applicationmain.AppsFlyerInitTask
import com.template.common.launch.applicationmain.AssetsUnzipTask
import com.template.common.launch.applicationmain.BaseApplicationMainTask
import com.template.common.launch.applicationmain.DeepLinkTask
import com.template.common.launch.applicationmain.WebViewTask
import com.template.common.launch.task.Task
import com.template.common.network.BiugoNetWorkTask
import com.template.util.http.data.FileRequestManager
import io.reactivex.schedulers.Schedulers
import mt.service.abtest.IABTestService
import tv.athena.core.axis.Axis
import tv.athena.klog.api.KLog

/**
 * Main-process start: the A/B test client, then the launch tasks (main-thread ones at once, in
 * order; the others one after another on an io thread); initMonitor starts the remote config.
 */
object AppInitHelper {
    private const val TAG = "AppInitHelper"
    private const val ABTEST_APP_ID = "YOUR_ABTEST_APP_ID"
    private const val HIIDO_APP_KEY = "YOUR_HIIDO_APP_KEY"
    private var application: Application? = null

    fun attachContext(application: Application) {
        this.application = application
    }

    fun initSdk() {
        val app = application ?: return
        Axis.getService(IABTestService::class.java)?.initABTest(app, ABTEST_APP_ID, HIIDO_APP_KEY)
        // the file queue that the music store submits to (RequestManager sets itself up when its
        // processor is first asked for)
        FileRequestManager.instance().init(app)
        val tasks = listOf<Task>(ARouterTask(), AppsFlyerInitTask(), PushTask(), DeepLinkTask(), WebViewTask(), AssetsUnzipTask(), BiugoNetWorkTask())
        tasks.filter { it is BaseApplicationMainTask }.forEach { startTask(app, it) }
        Schedulers.io().scheduleDirect {
            tasks.filter { it !is BaseApplicationMainTask }.forEach { startTask(app, it) }
        }
    }

    fun initMonitor() {
        AppConfigInit.initAppConfig()
    }

    private fun startTask(app: Application, task: Task) {
        try {
            task.start(app)
            KLog.i(TAG, "task ${task.name()} done")
        } catch (e: Throwable) {
            // A failed task leaves its state at 1 and does not stop the others.
            KLog.e(TAG, "task ${task.name()} failed", e)
        }
    }
}
