/*
 * Sends file-transfer usage events to the Hiido statistics SDK through a single StatisAPI instance
 * held by this singleton. init must run first. It builds a StatisOption from the app context's
 * package name and version, then creates and initialises the API. Until then mStatisAPI is null,
 * so each report call does nothing because of the safe call. Each of the three report methods
 * picks a fixed content string by transfer direction and sends it under the "FileTransfer" key,
 * with 0 as the first argument.
 */
package tv.athena.filetransfer.impl.util

import com.yy.hiidostatis.api.HiidoSDK
import com.yy.hiidostatis.api.StatisOption
import com.yy.hiidostatis.defs.StatisAPI
import tv.athena.klog.api.KLog
import tv.athena.util.AppContexts

internal object HiidoReport {
    /**
     * Guards init, so a second call only logs a message and keeps the StatisAPI created by the
     * first call.
     */
    private var mInit = false
    private var mStatisAPI: StatisAPI? = null
    private var TAG = "HiidoReport"

    fun init() {
        if (mInit) {
            KLog.i(TAG, "HiidoReport has init, please check!")
            return
        }
        val option = StatisOption()
        option.setAppkey("YOUR_HIIDO_APP_KEY")
        option.setAppId(AppContexts.sAppContext.packageName)
        option.setFrom("FileTransferFrom")
        option.setVer(getAppVersion())
        mStatisAPI = HiidoSDK.instance().createNewStatisApi()
        mStatisAPI?.init(AppContexts.sAppContext, option)
        mInit = true
    }

    /**
     * Returns the versionName of the running package, or "unknown" when the package lookup throws.
     * Any Throwable is logged at info level and not propagated.
     */
    private fun getAppVersion(): String {
        var version: String = "unknown"
        try {
            val packageManager = AppContexts.sAppContext.packageManager
            val packageInfo = packageManager.getPackageInfo(AppContexts.sAppContext.packageName, 0)
            version = packageInfo.versionName
        } catch (t: Throwable) {
            KLog.i(TAG, t.toString())
        }
        return version
    }

    fun reportStartTask(isDownload: Boolean) {
        val content by lazy {
            if (isDownload) {
                "{FileTransfer:initTaskDownload}"
            } else {
                "{FileTransfer:initTaskUpload}"
            }
        }
        mStatisAPI?.reportCustomContent(0, "FileTransfer", content)
    }

    fun reportTaskSuc(isDownload: Boolean) {
        val content by lazy {
            if (isDownload) {
                "{FileTransfer:taskSucDownload}"
            } else {
                "{FileTransfer:taskSucUpload}"
            }
        }
        mStatisAPI?.reportCustomContent(0, "FileTransfer", content)
    }

    fun reportTaskFai(isDownload: Boolean) {
        val content by lazy {
            if (isDownload) {
                "{FileTransfer:taskFaiDownload}"
            } else {
                "{FileTransfer:taskFaiUpload}"
            }
        }
        mStatisAPI?.reportCustomContent(0, "FileTransfer", content)
    }
}
