/*
 * Reads the country code of the app's first configured locale and logs it, returning an empty
 * string if any step throws.
 */
package tv.athena.feedback.hide.common

import android.os.Build
import tv.athena.klog.api.KLog
import tv.athena.util.RuntimeInfo

object Util {
    fun getSysCountry(): String {
        try {
            // From API 24 the configuration holds a locale list, and its first entry is used;
            // older levels read the single deprecated locale field instead.
            val locale = if (Build.VERSION.SDK_INT >= 24) {
                RuntimeInfo.sAppContext.resources.configuration.locales.get(0)
            } else {
                @Suppress("DEPRECATION")
                RuntimeInfo.sAppContext.resources.configuration.locale
            }
            val country = locale.country
            KLog.i("FeedbackData.Builder", "country=$country")
            return country
        } catch (e: Exception) {
            KLog.w("FeedbackData.Builder", e.message ?: "")
        }

        return ""
    }
}
