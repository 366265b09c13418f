package tv.athena.util

import android.content.Context

object PrefKeyUtil {

    /** Pref key of the finished dex install, one per app version. */
    @JvmStatic
    fun getKey(context: Context): String {
        val version = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: Exception) {
            null
        }
        return "multidex_installed_" + (version ?: "")
    }
}
