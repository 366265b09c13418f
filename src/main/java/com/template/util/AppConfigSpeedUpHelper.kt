/*
 * Keeps a local copy of selected remote config keys in a private shared-preferences file, and
 * serves reads from that copy instead of from AppConfig. On first use, the object registers one
 * change listener per key. Each listener writes the new value into the preferences on a background
 * task, so a read returns the last value received, or the caller's default until a value arrives.
 * The JSON helpers parse the stored strings with Gson and fall back to defaults on empty or
 * malformed input.
 */
package com.template.util

import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.template.util.pref.SharedPreferencesUtils
import tv.athena.config.manager.AppConfig
import tv.athena.config.manager.event.ConfigKeyChangedCallBack
import tv.athena.klog.api.KLog
import tv.athena.util.pref.YSharedPref
import tv.athena.util.taskexecutor.createHeavyTask

object AppConfigSpeedUpHelper {

    /**
     * Only these keys are mirrored. No code here writes any other key to the preferences, so reads
     * of other keys return the caller's default.
     */
    private val speedUpKeys = listOf(
        "gslb_cache_max_expired",
        "http_url_transfer_list",
        "material_make_upload_wait_time",
        "shell_show_promote",
        "shell_share_dialog_limit_count",
        "shell_show_guide_dialog",
        "shell_share_with_link",
        "shell_use_tiktok_share_sdk",
        "shell_ad_config",
        "shell_ad_platform_config",
        "shell_banner_always_show",
        "shell_banner_show_close_button",
        "shell_play_item",
        "shell_use_color_watermark",
        "shell_home_show_pro",
        "shell_show_impove_quality_dialog",
        "purchase_video_config",
        "shell_billing_config",
        "show_sub_config",
        "shell_billing_config_proxy",
        "third_pay_config",
        "shell_festival_notification",
        "shell_use_tiktok_share_sdk")

    private val deprecatedKeys = listOf("")

    /**
     * Overrides putString to log an error when a value is longer than 256 characters. The value is
     * still written.
     */
    private val mSP = object : YSharedPref(
                SharedPreferencesUtils.getSharedPreferences(BasicConfig.getInstance().appContext, "biugo_speed_up_config", Context.MODE_PRIVATE)) {
            override fun putString(key: String, value: String) {
                super.putString(key, value)
                if (value.length > 256)
                    KLog.e("AppConfigSpeedUpHelper", "Suggest use AsyncCache instead of SharePreference. Key: $key")
            }
        }

    /**
     * Runs once, when the object is first accessed, so the listeners exist only after some member
     * of this object has been used.
     */
    init {
        registerListener()
        removeDeprecatedKeys()
    }

    private fun removeDeprecatedKeys() {
        for (key in deprecatedKeys) {
            mSP.remove(key)
        }
    }

    fun getString(key: String, defValue: String): String {
        val value = mSP.getString(key, defValue)
        // Falls back to defValue if the preference yields null.
        return value ?: defValue
    }

    fun getInt(key: String, defValue: Int): Int {
        return mSP.getInt(key, defValue)
    }

    fun getBoolean(key: String, defValue: Boolean): Boolean {
        // The flag is read as an int. A default of true is passed as 1, and any positive stored
        // value reads as true.
        val value = mSP.getInt(key, if (defValue) 1 else 0)
        return value > 0
    }

    fun <T> getConfig(key: String, typeToken: TypeToken<T>, defValue: T): T? {
        val json = getString(key, "")
        if (json.isEmpty()) return defValue
        var item: T? = defValue
        try {
            val gson = Gson()
            // On malformed JSON, item keeps defValue. The finally block logs the raw JSON after
            // every parse attempt, whether it succeeds or fails.
            item = gson.fromJson<T>(json, typeToken.type)
        } catch (e: JsonSyntaxException) {
            KLog.w("AppConfig", "Json Syntax Eception: $key", e.message)
        } finally {
            KLog.w("AppConfig", "$key Json $json")
        }
        return item
    }

    fun <T> getConfigList(key: String, typeToken: TypeToken<List<T>>, defVal: List<T>? = null): List<T>? {
        val json = mSP.getString(key, "")
        if (TextUtils.isEmpty(json)) {
            KLog.w("AppConfig", "json is empty for key $key")
            return defVal
        }
        var items: List<T>? = defVal
        try {
            val gson = Gson()
            items = gson.fromJson(json, typeToken.type)
        } catch (e: JsonSyntaxException) {
            KLog.w("AppConfig", "Json Syntax Eception: $key", e.message)
        } finally {
            KLog.w("AppConfig", "$key Json $json")
        }
        return items
    }

    // Mirrors remote config changes of the listed keys into the local preferences
    private fun registerListener() {
        for (key in speedUpKeys) {
            AppConfig.registerKeyChanged(key, object : ConfigKeyChangedCallBack {
                override fun keyChanged(valuse: String) {
                    // The preference write runs inside a heavy task that is started at once,
                    // rather than directly in the change callback.
                    createHeavyTask {
                        KLog.w("AppConfig", "saving key: $key value: $valuse")
                        mSP.putString(key, valuse)
                    }.start()
                }
            })
        }
    }

}
