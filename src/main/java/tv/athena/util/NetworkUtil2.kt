/*
 * getNetworkType reads the active network's info, and the other methods derive from it. A null
 * context, a missing service or a disconnected network all count as NET_NONE.
 */
package tv.athena.util

import android.content.Context
import android.net.ConnectivityManager
import android.telephony.TelephonyManager

/**
 * Network state: type 0 none, 1 wifi, 2 mobile, 3 other; names "none", "wifi", "mobile", "other".
 */
object NetworkUtil2 {
    const val NET_NONE = 0
    const val NET_WIFI = 1
    const val NET_MOBILE = 2
    const val NET_OTHER = 3

    /**
     * A null context gives NET_NONE, so this returns false.
     */
    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean = getNetworkType(context) != NET_NONE

    @JvmStatic
    fun getNetworkType(context: Context?): Int {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val info = manager?.activeNetworkInfo
        if (info == null || !info.isConnected) {
            return NET_NONE
        }
        // Any other connected type, such as ethernet, counts as NET_OTHER.
        return when (info.type) {
            ConnectivityManager.TYPE_WIFI -> NET_WIFI
            ConnectivityManager.TYPE_MOBILE -> NET_MOBILE
            else -> NET_OTHER
        }
    }

    @JvmStatic
    fun getNetworkName(context: Context?): String {
        return when (getNetworkType(context)) {
            NET_WIFI -> "wifi"
            NET_MOBILE -> "mobile"
            NET_NONE -> "none"
            else -> "other"
        }
    }

    /** The SIM operator code (MCC+MNC), "" when unknown. */
    @JvmStatic
    fun getOperator(context: Context?): String {
        // Returns "" when there is no context, no telephony service, or no operator.
        val manager = context?.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        return manager?.simOperator ?: ""
    }
}
