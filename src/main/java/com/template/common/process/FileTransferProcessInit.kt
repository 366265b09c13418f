/*
 * Initializes the file transfer process: it logs the process name, then hands off to the base
 * init. @Keep stops the code shrinker from removing or renaming the class.
 */
package com.template.common.process

import android.app.Application
import android.support.annotation.Keep
import tv.athena.klog.api.KLog

/**
 * <p><b>Note</b>: 文件中转站进程的初始化处理<p/>
 *
 */
@Keep
class FileTransferProcessInit : BaseProcessInit() {
    companion object {
        const val TAG = "FileTransferProcessInit"
    }

    override fun init(application: Application, processName: String) {
        KLog.i(TAG, "init processName:${processName}")
        super.init(application, processName)
    }
}
