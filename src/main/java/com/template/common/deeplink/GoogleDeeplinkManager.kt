package com.template.common.deeplink

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient

/**
 * The Google advertising id, sent with the open report of Play Store referrer links (source 2).
 */
object GoogleDeeplinkManager {
    @JvmField
    var googleAdId: String = ""

    /** Reads the advertising id; blocks, so it runs off the main thread. Without Play services it stays "". */
    @JvmStatic
    fun loadGoogleAdId(context: Context) {
        try {
            googleAdId = AdvertisingIdClient.getAdvertisingIdInfo(context).id ?: ""
        } catch (e: Throwable) {
            googleAdId = ""
        }
    }
}
