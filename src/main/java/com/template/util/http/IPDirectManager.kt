/*
 * Maps the server country, uppercased with an English locale, to one of three fixed addresses,
 * using the BR address for any other value; needIPDirect always returns false.
 */
package com.template.util.http

import com.template.util.CommonUtils
import java.util.Locale

object IPDirectManager {
    const val TAG = "IPDirectManager"

    const val IP_IN = "203.0.113.12"

    const val IP_ID = "203.0.113.11"

    const val IP_BR = "203.0.113.10"

    fun ip(): String {
        return when (CommonUtils.getServerCountry().toUpperCase(Locale.ENGLISH)) {
            "BR" -> IP_BR
            "IN" -> IP_IN
            "ID" -> IP_ID
            else -> IP_BR
        }
    }

    fun needIPDirect(): Boolean {
        return false
    }
}
