/*
 * Resolves a hostname to one IP string, caching the first resolved address in WebviewPrefs so that
 * later calls skip the lookup.
 */
package com.template.webview

import android.text.TextUtils
import tv.athena.klog.api.KLog
import java.net.UnknownHostException

object DnsIpConverter {
    @Throws(UnknownHostException::class)
    fun convertHostToIp(hostname: String): String{
        var ip = WebviewPrefs.getInstance().getCachedString(hostname)
        if (TextUtils.isEmpty(ip)) {
            val result = GslbDnsResolver().lookup(hostname)
            // On an empty result ip keeps the empty cached value and is returned as is; an
            // UnknownHostException from the lookup propagates to the caller.
            if (!result.isEmpty()) {
                WebviewPrefs.getInstance().putCachedString(hostname, result[0].hostAddress)
                ip = result[0].hostAddress
            }
        }
        KLog.d("DnsDataFetcher", "convertHostToIp $hostname, $ip")
        return ip
    }
}
