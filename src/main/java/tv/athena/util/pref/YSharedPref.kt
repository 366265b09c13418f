/*
 * Wraps one SharedPreferences. putString and remove write through apply.
 */
package tv.athena.util.pref

import android.content.SharedPreferences

/** Typed access to one SharedPreferences file; subclasses may add to the writes. */
open class YSharedPref(private val pref: SharedPreferences) {

    open fun putString(key: String, value: String) = pref.edit().putString(key, value).apply()

    fun getString(key: String, defValue: String?): String? = pref.getString(key, defValue)

    fun getInt(key: String, defValue: Int): Int = try {
        pref.getInt(key, defValue)
    } catch (e: ClassCastException) {
        // A value stored as a string is parsed, so "42" gives 42. "4x" or a missing key gives
        // defValue.
        pref.getString(key, null)?.toIntOrNull() ?: defValue
    }

    fun remove(key: String) = pref.edit().remove(key).apply()
}
