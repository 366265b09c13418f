/*
 * Reads typed values from AppConfig's string entries. Lists and objects are parsed from JSON with
 * Gson, and numbers are parsed from strings. Each reader returns the caller's default when the
 * value is empty or cannot be parsed.
 */
package com.template.util

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import tv.athena.config.manager.AppConfig
import tv.athena.klog.api.KLog

object AppConfigHelper {

    fun <T> getConfigList(key: String, typeToken: TypeToken<List<T>>): List<T>? {
        return getConfigList(key, typeToken, null)
    }

    fun <T> getConfigList(key: String, typeToken: TypeToken<List<T>>,
                          defVal: List<T>?): List<T>? {
        val json = AppConfig.getString(key, "")
        // An absent key reads as an empty string, so it returns defVal without parsing.
        if (TextUtils.isEmpty(json)) return defVal

        var items: List<T>? = defVal
        try {
            val gson = Gson()
            items = gson.fromJson<List<T>>(json, typeToken.type)
        } catch (e: JsonSyntaxException) {
            KLog.w("AppConfig", "Json Syntax Eception: $key", e.message)
        }
        return items
    }

    fun getFloat(key: String, defaultVal: Float): Float {
        // The default is passed in as its string form, so a missing key parses back to defaultVal.
        // Any parse failure also returns defaultVal, and nothing is logged.
        return try {
            AppConfig.getString(key, defaultVal.toString()).toFloat()
        } catch (e: Throwable) {
            defaultVal
        }
    }

    fun getInt(key: String, defaultVal: Int): Int {
        try {
            return AppConfig.getString(key, defaultVal.toString()).toInt()
        } catch (e: Throwable) {
            KLog.e("AppConfigHelper", "get Int Error, key is %s", e, key)
            return defaultVal
        }
    }

    fun getBoolean(key: String, defaultVal: Boolean): Boolean {
        return AppConfig.getBoolean(key, defaultVal)
    }

    fun <T> getObject(key: String, defaultVal: T?, objClass: Class<T>): T? {
        val json = AppConfig.getString(key, "")
        // A blank string skips parsing, and a null result from GsonUtil also falls back to
        // defaultVal.
        if (json.isNotBlank()) {
            val value = GsonUtil.fromJson(json, objClass)
            return value ?: defaultVal
        }
        return defaultVal
    }
}
