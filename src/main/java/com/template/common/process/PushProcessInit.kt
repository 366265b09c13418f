/*
 * Initializes the push process. It runs the base init, then resolves a log directory under the
 * external files dir, creating it if it is missing. It then passes that path to PushManager.init2.
 */
package com.template.common.process

import android.app.Application
import android.support.annotation.Keep
import com.template.push.PushManager
import com.template.util.http.DiskCache
import com.template.util.log.MLog
import tv.athena.klog.api.KLog

/**
 * <p><b>Note</b>:
 * 推送进程初始化
 *
 * 主要会做：PushManager的初始化<p/>
 *
 */
@Keep
class PushProcessInit : BaseProcessInit() {

    companion object {
        private const val TAG = "PushProcessInit"
    }

    override fun init(application: Application, processName: String) {
        super.init(application, processName)
        //处理log
        var logDir: String
        // If the directory lookup itself throws, the path falls back to an empty string. Failures
        // while creating the directory keep the resolved path.
        try {
            val file = DiskCache.getExternalFilesDir(application, "logs")
            logDir = file.absolutePath
            try { // create log dir
                if (!file.exists()) {
                    val ok = file.mkdirs()
                    // A failed mkdirs is only logged, and init2 still receives the path.
                    if (!ok) {
                        MLog.error(TAG, "Can't create log dir $logDir")
                    }
                }
            } catch (e: Exception) {
                MLog.error(TAG, "Set log dir error", e)
            }
        } catch (e: Exception) {
            logDir = ""
            MLog.error(TAG, "Set log dir error", e)
        }
        PushManager.getInstance().init2(application, "FUNNYVIDEO", logDir)
        KLog.i(TAG, "init processName = $processName")
    }

}
