package com.template.common.network.dns

import com.yy.gslbsdk.HttpDnsService
import java.net.UnknownHostException
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit

/**
 * Asks the GSLB servers for a host, waiting at most the given time; a timeout or failure gives a
 * failed result that carries the error.
 */
class RemoteDns(private val dnsService: HttpDnsService) {

    fun resolve(host: String, timeoutMillis: Int): DnsResult {
        val task = FutureTask { dnsService.getIpsByHost(host) }
        Thread(task, "RemoteDns").start()
        return try {
            DnsResult.create(host, task.get(timeoutMillis.toLong(), TimeUnit.MILLISECONDS), DnsResult.TYPE_GSLB_REMOTE)
        } catch (e: Exception) {
            DnsResult(host).also {
                it.type = DnsResult.TYPE_GSLB_ERROR
                it.error = UnknownHostException("resolve $host failed: $e")
            }
        }
    }
}
