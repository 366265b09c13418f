/*
 * Resolves a host through the injected HttpDnsService and wraps the returned IP strings, if any,
 * in a DnsResult tagged TYPE_GSLB_LOCAL.
 */
package com.template.common.network.dns

import com.yy.gslbsdk.HttpDnsService
import java.net.UnknownHostException

/**
 * 通过gslb sdk解析域名
 */
internal class GslbCachedDns(private val dnsService: HttpDnsService) : IDns {

    @Throws(UnknownHostException::class)
    override fun lookup(host: String): DnsResult {
        val ipsByHostAsync = dnsService.getIpsByHostAsync(host, true)
        return DnsResult.create(host, ipsByHostAsync, DnsResult.TYPE_GSLB_LOCAL)
    }
}
