/*
 * Initializes the upload process: it runs the base init, then logs the process name. @Keep stops
 * the code shrinker from removing or renaming the class.
 */
package com.template.common.process

import android.app.Application
import android.support.annotation.Keep
import tv.athena.klog.api.KLog

/**
 * <p><b>Note</b>: 上传进程的初始化需要处理的<p/>
 *
 */
@Keep
class UploadProcessInit : BaseProcessInit() {
    companion object {
        private const val TAG = "UploadProcessInit"
    }

    override fun init(application: Application, processName: String) {
        super.init(application, processName)
        KLog.i(TAG, "init processName = $processName")
    }
}
