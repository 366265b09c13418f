/*
 * Initializes ARouter as a BaseApplicationIOTask. The KLog-backed logger is installed before init,
 * so messages produced during init go through it. Init receives the Application only when the
 * application context is one.
 */
package com.template.common.launch.applicationio

import android.app.Application
import android.content.Context
import android.util.Log
import com.alibaba.android.arouter.launcher.ARouter
import tv.athena.klog.api.KLog

/**
 * ARouter相关初始化任务
 *
 */
class ARouterTask : BaseApplicationIOTask() {
    override fun run(context: Context) = initARouter(context)

    private fun initARouter(context: Context)  {
        val startTime = System.currentTimeMillis()
        Log.i("MainProcessInit", "BuildConfig.IS_DEBUG_PACKAGE = false")
        // logger
        ARouter.setLogger(ARouterLogger("ARouter"))
        // init
        (context.applicationContext as? Application)?.let {
            KLog.i("ARouterTask","ARouter.init")
            ARouter.init(it)
        }
        val endTime = System.currentTimeMillis()
    }
}
