/*
 * Resolves host names in layers: empty names and IP literals are answered directly, then a
 * two-minute in-memory cache and GslbCachedDns are tried, and last ConfigDns. Only successful
 * results of types 1, 2 and 3 enter mDnsCache, each stored as a type 5 copy with its own expiry,
 * so type 4 answers from the config table are not cached here.
 */
package com.template.common.network.dns

import com.yy.gslbsdk.HttpDnsService
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import tv.athena.klog.api.KLog
import tv.athena.util.IpUtils

class DnsImp(private val dnsService: HttpDnsService):IDns {
	private val gslbCachedDns = GslbCachedDns(dnsService)
	private val configDns = ConfigDns(RemoteDns(dnsService))
	private val mDnsCache = ConcurrentHashMap<String, DnsResultEntry>()

	@Throws(UnknownHostException::class)
	override fun lookup(host: String): DnsResult {
		if (host.isEmpty()) {
			// An empty host returns an empty type -2 result instead of throwing.
			return DnsResult.create(emptyList(), -2)
		}
		if (IpUtils.isIpAddress(host)) {
			// A colon marks an IPv6 literal, which getByName parses without a lookup; IPv4 goes
			// through parseIpv4Address, keeping host as the name.
			if (host.contains(':')) return DnsResult.create(listOf(InetAddress.getByName(host)), 6)
			return DnsResult.create(listOf(InetAddress.getByAddress(host,
				DnsResult.parseIpv4Address(host))), 6)
		}
		var result = lookupFromCache(host)
		if (!result.isSuccess()) {
			result = lookupFromServer(host)
		}
		KLog.i("OkHttpDns", "lookup " + result + " ")
		return result
	}

	fun lookupFromServer(host: String): DnsResult {
		val resolveResult = configDns.lookup(host)
		putCache(host, resolveResult)
		KLog.i("OkHttpDns", "lookupFromServer $resolveResult ")
		return resolveResult
	}

	@Throws(UnknownHostException::class)
	fun lookupFromCache(host: String): DnsResult {
		var result: DnsResult? = null
		val entry: DnsResultEntry? = mDnsCache[host]
		if (entry != null) {
			if (entry.isValid) {
				result = entry.result!!
			}
		}
		// A missing, expired or failed entry falls back to GslbCachedDns, whose result is returned
		// even when it failed.
		if (result == null || !result.isSuccess()) {
			result = gslbCachedDns.lookup(host)
			putCache(host, result)
		}
		return result
	}

	private fun putCache(host: String, result: DnsResult) {
		if ((result.type == 2
						|| result.type == 3
						|| result.type == 1
						) && result.isSuccess()
		) {
			mDnsCache[host] = DnsResultEntry(result)
		}
	}

	class DnsResultEntry(result: DnsResult) {
		var result: DnsResult?
		var expiration: Long
		val isValid: Boolean
			get() = result != null && expiration > System.currentTimeMillis()

		init {
			this.result = DnsResult.create(result, 5)
			// Example: created at 1000000 ms, the entry stays valid while the clock reads below
			// 1120000.
			expiration = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(2)
		}
	}
}
