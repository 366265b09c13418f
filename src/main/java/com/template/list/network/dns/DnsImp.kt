/*
 * Front resolver that returns quick answers for empty hosts and IP literals, then tries an
 * in-memory cache, then GslbCachedDns, and last ConfigDns wrapping RemoteDns. Successful results
 * of type 1, 2 or 3 are stored for two minutes as type 5 copies in mDnsCache, keyed by host.
 */
package com.template.list.network.dns

import com.yy.gslbsdk.HttpDnsService
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import tv.athena.klog.api.KLog
import tv.athena.util.IpUtil

class DnsImp(private val dnsService: HttpDnsService) : IDns {

    private val gslbCachedDns = GslbCachedDns(dnsService)
    private val configDns: ConfigDns = ConfigDns(RemoteDns(dnsService))

    @Throws(UnknownHostException::class)
    override fun lookup(host: String): DnsResult {
        // An empty host gets an empty result of type -2 without any lookup.
        if (host.isEmpty()) {
            return DnsResult.factory.createFromAddresses(emptyList(), -2)
        } else {

            // An IP literal is parsed directly and returned as type 6, so no resolver is called.
            if (IpUtil.isIpAddress(host)) {
                return DnsResult.factory.createFromAddresses(
                    listOf(
                        InetAddress.getByAddress(
                            host,
                            DnsResult.factory.parseIpv4Address(host)
                        )
                    ),
                    6
                )
            }

            // The server path runs only when neither the memory cache nor GslbCachedDns gives a
            // success.
            var result = lookupFromCache(host)
            if (!result.isSuccess()) {
                result = lookupFromServer(host)
            }
            KLog.i("OkHttpDns", "lookup $result ")
            return result
        }
    }

    /**
     * Entries are never removed, only overwritten; expiry is checked when an entry is read.
     */
    private val mDnsCache = ConcurrentHashMap<String, DnsResultEntry>()

    /**
     * Example: an entry created at time t holds a type 5 copy and stays valid until t + 120000 ms.
     */
    class DnsResultEntry(r: DnsResult) {

        var result: DnsResult? = null

        private var expiration: Long = 0

        fun isValid(): Boolean {
            return result != null && expiration > System.currentTimeMillis()
        }

        init {
            result = DnsResult.factory.copyResult(r, 5)
            expiration = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(2)
        }
    }

    fun lookupFromServer(host: String): DnsResult {

        // A type 4 config fallback fails the type check in putCache, so it is never cached.
        val gslbDns = configDns.lookup(host)
        putCache(host, gslbDns)

        KLog.i("OkHttpDns", "lookupFromServer $gslbDns ")
        return gslbDns
    }

    @Throws(UnknownHostException::class)
    fun lookupFromCache(host: String): DnsResult {

        val entry = mDnsCache[host]
        var cache: DnsResult? = null
        // A missing or expired entry falls through to gslbCachedDns, and a successful answer from
        // it refreshes the entry.
        if (entry != null && entry.isValid()) {
            cache = entry.result!!
        }
        if (cache == null || !cache.isSuccess()) {
            cache = gslbCachedDns.lookup(host)
            putCache(host, cache)

        }
        return cache

    }

    private fun putCache(host: String, result: DnsResult) {
        if (result.getType() == 2 || result.getType() == 3 || result.getType() == 1) {
            if (result.isSuccess()) {
                // 存储到cache中
                mDnsCache[host] = DnsResultEntry(result)
            }
        }
    }

}
