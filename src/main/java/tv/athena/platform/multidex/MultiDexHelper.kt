package tv.athena.platform.multidex

import android.app.Application
import android.content.Context
import android.util.Log
import tv.athena.util.PrefKeyUtil
import tv.athena.util.ProcessInfo
import tv.athena.util.pref.CommonPref2

/**
 * First start on a VM that cannot load secondary dex files itself: LoadDexActivity runs in the
 * install process while the app process waits for its answer (at most a minute). ART loads every
 * dex file on its own, so there nothing is to wait for.
 */
object MultiDexHelper {
    private const val TAG = "MultiDexHelper"
    private const val WAIT_MILLIS = 60_000L

    @JvmStatic
    fun install(app: Application, base: Context?, activityClass: Class<*>, installProcessSuffix: String) {
        if (base == null || isVMMultidexCapable()) {
            return
        }
        val processName = ProcessInfo.getMyProcessName()
        if (processName != null && processName.endsWith(installProcessSuffix)) {
            return
        }
        if (CommonPref2.instance?.getBoolean(PrefKeyUtil.getKey(base), false) == true) {
            return
        }
        Log.i(TAG, "waiting for the dex install of ${app.packageName}")
        val lock = Object()
        val thread = LoadDexThread(base, activityClass, lock)
        synchronized(lock) {
            thread.start()
            lock.wait(WAIT_MILLIS)
        }
        thread.exit()
    }

    /** VM 2.x and later (ART) loads multidex apps natively. */
    @JvmStatic
    fun isVMMultidexCapable(): Boolean {
        val major = System.getProperty("java.vm.version")?.substringBefore('.')?.toIntOrNull() ?: return false
        return major >= 2
    }
}
