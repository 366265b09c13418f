package tv.athena.util

import android.app.ActivityManager
import android.content.Context
import android.os.Process

/**
 * The name of the running process: the one given to AppContexts at start, else the system's.
 */
object ProcessInfo {

    @JvmStatic
    fun getProcessName(): String? = getMyProcessName()

    @JvmStatic
    fun getMyProcessName(): String? {
        if (!AppContexts.sProcessName.isNullOrEmpty()) {
            return AppContexts.sProcessName
        }
        val manager = AppContexts.sAppContext?.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        val pid = Process.myPid()
        return manager?.runningAppProcesses?.firstOrNull { it.pid == pid }?.processName
    }
}
