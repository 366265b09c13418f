/*
 * Sets up the application separately for each OS process. attachBaseContext fills BasicConfig,
 * AppContexts and RuntimeContext, then installs multidex. onCreate then starts logging, statistics
 * and the RxJava error handler, gives WebView a per-process data directory, and runs the
 * initializers for the current process. Both callbacks resolve the process name first and return
 * early for phoenix processes; onCreate also returns early for install processes, which still
 * reach the multidex install.
 */
package com.template.common

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.util.Log
import android.webkit.WebView
import com.template.common.launch.AndroidPUtils
import com.template.common.process.BaseProcessInit
import com.template.common.process.FileTransferProcessInit
import com.template.common.process.MainProcessInit
import com.template.common.process.PushProcessInit
import com.template.common.process.UploadProcessInit
import com.template.util.BasicConfig
import com.template.util.RuntimeContext
import com.template.util.log.MLog
import com.zalsaza.toolbox.string.StringUtils
import io.reactivex.functions.Consumer
import io.reactivex.plugins.RxJavaPlugins
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import tv.athena.platform.multidex.LoadDexActivity
import tv.athena.platform.multidex.MultiDexHelper
import tv.athena.util.AppContexts

open class ApplicationInternal : Application() {
    override fun onCreate() {
        super.onCreate()
		val processName = getCurrentProcessName()
		if (processName != null) {
			// phoenix进程和install进程需要跳过App层的初始化
			if (processName.contains(phoenixProcessSuffix)) {
				Log.e("ApplicationInternal", "isPhoenixProcess Skip ApplicationInternal Init!")
				return
			} else if (processName.contains(installProcessSuffix)) {
				Log.e("ApplicationInternal", "Install Process Skip ApplicationInternal Init!")
				return
			}
		}
        LogInitializer.init(this)
        StatisticsInit.init(this, "FUNNYVIDEO")
        /**
         * RxJava的统一异常捕获处理.
         */
        initRxJava()
        // From Android P on, each process that uses WebView needs its own data directory, so every
        // process except the default one gets its own name as the suffix, e.g.
        // "com.pj.funny.video:upload".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName = Application.getProcessName()
            if (packageName != processName) {//判断不等于默认进程名称
                WebView.setDataDirectorySuffix(processName)
            }
        }

		// Runs only after logging is initialized, because processInit logs through MLog.
		processInit()
		AndroidPUtils.closeAndroidPDialog()
    }

    /**
     * 当前进程名
     */
    fun getCurrentProcessName(): String? {
        // Uses the name cached in AppContexts when it is non-empty. Otherwise it reads the name
        // again on every call.
        if (!StringUtils.isEmpty(AppContexts.sProcessName)) {
            return AppContexts.sProcessName
        }
        return readProcessName()
    }

    private fun readProcessName(): String? {
        try {
            val file = File("/proc/${android.os.Process.myPid()}/cmdline")
            val mBufferedReader = BufferedReader(FileReader(file))
            // cmdline ends in NUL bytes, and the predicate trims every char up to a space,
            // including NUL. If readLine returns null, the resulting exception falls through to
            // the ActivityManager path.
            val processName = mBufferedReader.use { reader -> reader.readLine().trim { it <= ' ' } }
            return processName
        } catch (e: Exception) {
            val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            activityManager?.let {
                // With no process list, or no entry matching this pid, the method returns null.
                for (info in it.runningAppProcesses ?: return@let) {
                    if (info.pid == android.os.Process.myPid()) {
                        return info.processName
                    }
                }
            }
            return null
        }
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
		val processName = getCurrentProcessName()
		if (processName != null) {
			//phoenix进程需要跳过App层的初始化
			if (processName.contains(phoenixProcessSuffix)) {
				Log.e("ApplicationInternal", "isPhoenixProcess Skip  attachBaseContext!")
				return
			}
		}
		// BasicConfig gets its context before AppContexts and RuntimeContext are set up. The
		// multidex install runs last.
		initBasicConfig()
        initContext()
        RuntimeContext.init(this)

        //multidex
        MultiDexHelper.install(this, base, multiDexActivity, installProcessSuffix)
    }

	private fun initBasicConfig() {
		BasicConfig.getInstance().appContext = this
		BasicConfig.getInstance().logDir = "logs"
		BasicConfig.getInstance().rootDir = "funny_video"
	}

    private fun processInit() {
        val process = getCurrentProcessName() ?: ""
		MLog.info("ApplicationInternal", "processInit processName:$process")
		// Matching is exact. An empty or unknown name falls to the else branch and runs only
		// MainProcessInit. The default process runs MainProcessInit and then PushProcessInit, in
		// list order.
		val processInits = when (process) {
			"com.pj.funny.video:pushservice" -> {
				mutableListOf<BaseProcessInit>(PushProcessInit())
			}
			"com.pj.funny.video:upload" -> {
				mutableListOf<BaseProcessInit>(UploadProcessInit())
			}
			"com.pj.funny.video:FileTransferProcess" -> {
				mutableListOf<BaseProcessInit>(FileTransferProcessInit())
			}
			"com.pj.funny.video" -> {
				mutableListOf<BaseProcessInit>(MainProcessInit(), PushProcessInit())
			}
			else -> {
				mutableListOf<BaseProcessInit>(MainProcessInit())
			}
		}

		processInits.forEach { it.init(this, process) }
	}

    /**
     * Outside the default process the runnable is silently dropped, not deferred.
     */
    fun runOnMainProcess(runable: Runnable) {
        val process = getCurrentProcessName() ?: ""
        if (process == "com.pj.funny.video") {
            runable.run()
        }
    }

    private val multiDexActivity: Class<*>
        get() = LoadDexActivity::class.java

    private fun initContext() {
        // mainProcess is true when the package and process names held in AppContexts are equal at
        // this call.
        AppContexts.init(this).packageName(applicationInfo.packageName).processName(getCurrentProcessName() ?: "").debuggable(isDebugger).mainProcess(
                StringUtils.equal(AppContexts.sPackageName, AppContexts.sProcessName))
    }

    private val isDebugger: Boolean
        private get() = BasicConfig.getInstance().isDebuggable

    private fun initRxJava() {
        RxJavaPlugins.setErrorHandler(object : Consumer<Throwable?> {
            @Throws(Exception::class)
            override fun accept(throwable: Throwable?) {
                // In debuggable builds an undelivered Rx error is rethrown, wrapped, which can
                // crash the app; otherwise it is only logged.
                if (isDebugger) {
                    throw RuntimeException("RxJava default error handler catches an exception, and rethrows", throwable);
                } else {
                    MLog.error("RxJava", "RxJava default error handler catches exception, " +
                            "log only", throwable)
                }
            }
        })
    }

    override fun onTrimMemory(level: Int) {
        // Any Throwable from the framework callbacks is logged instead of propagating.
        try {
            super.onTrimMemory(level)
        } catch (t: Throwable) {
            MLog.error("ApplicationInternal", "onTrimMemory Error", t)
        }
    }

    override fun onLowMemory() {
        try {
            super.onLowMemory()
        } catch (t: Throwable) {
            MLog.error("ApplicationInternal", "onLowMemory Error", t)
        }
    }

    companion object {

        /**
         * Suffixes are matched with contains, so "com.pj.funny.video:install" counts as an install
         * process.
         */
        private val installProcessSuffix: String
            get() = ":install"
        private val phoenixProcessSuffix: String
            get() = ":phoenix"
    }
}
