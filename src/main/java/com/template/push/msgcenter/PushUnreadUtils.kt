/*
 * Picks the localized unread-push text for a country code, compared case-insensitively. BR, IN and
 * ID each have their own string resource, and any other code gets a shared fallback, read through
 * the application context held by RuntimeInfo.
 */
package com.template.push.msgcenter

import com.template.push.R
import tv.athena.klog.api.KLog
import tv.athena.util.RuntimeInfo

object PushUnreadUtils {

    const val TAG = "PushUnreadUtils"


    /**
     * 根据不同需求使用读到不同的文案
     */
    fun getConfig(country: String): String {
        KLog.i(TAG, "getConfig = $country")
        // An empty or unknown code, such as "us", matches no case and gets the fallback text.
        val config = when {
            "BR".equals(country, ignoreCase = true) -> {
                //巴西
                RuntimeInfo.sAppContext.getString(R.string.br_push_unread_config)
            }
            "IN".equals(country, ignoreCase = true) -> {
                //印度
                RuntimeInfo.sAppContext.getString(R.string.in_push_unread_config)
            }
            "ID".equals(country, ignoreCase = true) -> {
                //印尼
                RuntimeInfo.sAppContext.getString(R.string.id_push_unread_config)
            }
            else -> {
                RuntimeInfo.sAppContext.getString(R.string.others_push_unread_config)
            }
        }
        return config
    }


}
