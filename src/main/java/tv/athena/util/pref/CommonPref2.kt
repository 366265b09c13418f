/*
 * Lazily builds one process-wide wrapper around the "CommonPref" file and then reuses it. Calls
 * made while AppContexts.sAppContext is null return null and retry on the next access.
 */
package tv.athena.util.pref

import android.content.Context
import android.content.SharedPreferences
import tv.athena.util.AppContexts

/**
 * The app's shared preferences ("CommonPref"); null before AppContexts is set.
 */
class CommonPref2 private constructor(private val prefs: SharedPreferences) {

    /**
     * apply updates memory at once and writes to disk in the background, so a following get
     * already sees the new value.
     */
    fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    fun getBoolean(key: String, defValue: Boolean): Boolean = prefs.getBoolean(key, defValue)

    fun put(key: String, value: String?) = prefs.edit().putString(key, value).apply()

    fun get(key: String): String? = prefs.getString(key, null)

    companion object {
        private var shared: CommonPref2? = null

        @JvmStatic
        val instance: CommonPref2?
            @Synchronized get() {
                // Synchronization keeps two threads from each building a wrapper, because shared
                // is only written here.
                if (shared == null) {
                    val context = AppContexts.sAppContext ?: return null
                    shared = CommonPref2(context.getSharedPreferences("CommonPref", Context.MODE_PRIVATE))
                }
                return shared
            }

        @JvmStatic
        fun getSharedInstance(): CommonPref2? = instance
    }
}
