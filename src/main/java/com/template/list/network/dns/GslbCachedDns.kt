/*
 * Resolves a host through the HTTP DNS service's async call and wraps the returned info as a
 * result tagged TYPE_GSLB_LOCAL.
 */
package com.template.list.network.dns

import com.yy.gslbsdk.HttpDnsService
import java.net.UnknownHostException

internal class GslbCachedDns(private val dnsService: HttpDnsService) : IDns {
    @Throws(UnknownHostException::class)
    override fun lookup(host: String): DnsResult {
        val ipsByHostAsync = dnsService.getIpsByHostAsync(host, true)
        return DnsResult.create(host, ipsByHostAsync, DnsResult.TYPE_GSLB_LOCAL)
    }
}
