/*
 * Resolves host names through a remote resolver first and falls back to a per-host address table
 * when that fails. updateDnsConfig rebuilds the table from built-in addresses picked by server
 * country, plus entries read from the biugo_config_dns config key. The rebuild runs only in the
 * main process, once at construction and again on every change of that key. A
 * ReentrantReadWriteLock guards the table: lookups take the read lock and the rebuild takes the
 * write lock. Hosts that have a table entry get a shorter remote timeout, since a fallback answer
 * exists for them.
 */
package com.template.common.network.dns

import android.support.annotation.Keep
import android.support.v4.util.ArrayMap
import com.google.gson.reflect.TypeToken
import com.template.util.AppConfigHelper
import com.template.util.AppHelperUtils
import com.template.util.CommonUtils
import com.template.util.RuntimeContext
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.ArrayList
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import tv.athena.config.manager.AppConfig
import tv.athena.config.manager.event.ConfigChangeListener
import tv.athena.klog.api.KLog
import tv.athena.util.AppContexts
import tv.athena.util.NetworkUtil2

class ConfigDns(val inner: RemoteDns): IDns {

    /**
     * Remote timeout for hosts without a table entry; hosts with one get HINT_CONFIG_DNS_TIMEOUT,
     * so 3000 instead of 8000.
     */
    private val DEF_DNS_TIMEOUT = 8000
    private val HINT_CONFIG_DNS_TIMEOUT = 3000
    /**
     * Host to fallback addresses; cleared and refilled by updateDnsConfig and read only under
     * mLock.
     */
    private val addressMap = ArrayMap<String, List<InetAddress>>()
    private val mLock = ReentrantReadWriteLock()

    /**
     * Example: a table host whose remote resolve fails within 3000 returns its table addresses as
     * type 4. An unknown host whose remote resolve fails returns that failed remote result.
     */
    override fun lookup(host: String): DnsResult {
        val timeout = if (isHitConfig(host)) {
            HINT_CONFIG_DNS_TIMEOUT
        } else DEF_DNS_TIMEOUT
        val gslbResult = inner.resolve(host, timeout)
        if (gslbResult.isSuccess()) {
            return gslbResult
        }
        // Null covers both a host missing from the table and an unavailable network.
        val localAddresses = lookupFromConfig(host)
        if (localAddresses != null && localAddresses.isNotEmpty()) {
            return DnsResult.create(localAddresses, 4)
        }
        // Ensures a failed result never leaves here with a null error.
        if (gslbResult.error == null) {
            gslbResult.error = UnknownHostException("Unknown Host2 $host")
        }
        return gslbResult
    }

    /**
     * Outside the main process the table stays empty, so every host uses the 8000 timeout and has
     * no fallback.
     */
    init {
        if (AppHelperUtils.isMainProcess(RuntimeContext.getApplicationContext())) {
            updateDnsConfig()
            AppConfig.registerKeyChanged("biugo_config_dns", object : ConfigChangeListener {
                override fun keyChanged(valuse: String) {
                    updateDnsConfig()
                }
            })
        } else {
            KLog.i("OkHttpDns", "Only  Main Process Can use ConfigDns")
        }
    }

    private fun lookupFromConfig(hostname: String): List<InetAddress>? {
        var addresses: List<InetAddress>? = null
        if (NetworkUtil2.isNetworkAvailable(AppContexts.getContext())) { // 网络可用时，才从配置读取域名DNS
            val readLock = mLock.readLock()
            readLock.lock()
            try {
                addresses = addressMap[hostname]
            } finally {
                readLock.unlock()
            }
        }
        return addresses
    }

    fun isHitConfig(host: String?): Boolean {
        return host != null && host.length > 0 && mLock.read { addressMap.containsKey(host) }
    }

    private fun updateDnsConfig() {
        // Checked here as well, so a call from any other process leaves the table untouched.
        if(!AppHelperUtils.isMainProcess(RuntimeContext.getApplicationContext())) {
            KLog.i("OkHttpDns", "Only Main Process Can use ConfigDns")
            return
        }
        // Config is parsed before the lock is taken, so parsing does not hold up lookups.
        val configList: List<HostInfo>? = AppConfigHelper.getConfigList("biugo_config_dns",
            object : TypeToken<List<HostInfo>>() {})
        val rwLock = mLock
        val readLock = rwLock.readLock()
        // Release read holds of this thread before taking the write lock, restore them afterwards
        val readCount = if (rwLock.writeHoldCount == 0) rwLock.readHoldCount else 0
        // ReentrantReadWriteLock cannot upgrade a read hold to a write hold, so a thread still
        // holding read locks would block forever on writeLock. Holds are dropped only when this
        // thread has no write hold, because a write hold already lets it take the write lock
        // again.
        repeat(readCount) { readLock.unlock() }
        val writeLock = rwLock.writeLock()
        writeLock.lock()
        try {
            // Order is clear, then defaults, then config. A config entry for the same host
            // replaces its default, while a config entry with no usable IP leaves that host's
            // default in place.
            addressMap.clear()
            val defAddressMap = createDefaultAddresses()
            addressMap.putAll(defAddressMap)
            if (configList != null && configList.isNotEmpty()) {
                for (hostInfo in configList) {
                    val addresses = hostInfo.toInetAddresses()
                    if (addresses.isNotEmpty()) {
                        addressMap.put(hostInfo.host, addresses)
                    }
                    // Logged even when no address was added for the host.
                    KLog.i("OkHttpDns", "Add Dns Config: ${hostInfo.host}")
                }
            }
            KLog.i("OkHttpDns", "Dns Config Size: ${addressMap.size}")
        }finally {
            // Read holds are taken back while the write lock is still held, a downgrade this lock
            // allows, so the thread leaves with the same read count it came in with.
            repeat(readCount) { readLock.lock() }
            writeLock.unlock()
        }
    }

    private fun createDefaultAddresses(): Map<String, List<InetAddress>> {
        val addresses = ArrayMap<String, List<InetAddress>>()
        // Any country other than IN, ID and BR gets an empty default table.
        val country = CommonUtils.getServerCountry().toUpperCase()
        when(country) {
            "IN" -> {
                addresses["main-api.example"] =
                    listOf(InetAddress.getByAddress("main-api.example",
                        DnsResult.parseIpv4Address("203.0.113.1")))
                addresses["deeplink-api.example"] =
                    listOf(InetAddress.getByAddress("deeplink-api.example",
                        DnsResult.parseIpv4Address("203.0.113.2")))
            }

            "ID" -> {
                addresses["main-api.example"] =
                    listOf(InetAddress.getByAddress("main-api.example",
                        DnsResult.parseIpv4Address("203.0.113.1")))
                addresses["deeplink-api.example"] =
                    listOf(InetAddress.getByAddress("deeplink-api.example",
                        DnsResult.parseIpv4Address("203.0.113.3")))
            }
            "BR" -> {
                addresses["main-api.example"] =
                    listOf(InetAddress.getByAddress("main-api.example",
                        DnsResult.parseIpv4Address("203.0.113.1")))
                addresses["deeplink-api.example"] =
                    listOf(InetAddress.getByAddress("deeplink-api.example",
                        DnsResult.parseIpv4Address("203.0.113.4")))
            }
        }
        return addresses
    }

    @Keep
    inner class HostInfo {
        var host: String? = null
        var ips: List<String>? = null

        fun toInetAddresses(): List<InetAddress> {
            val addresses: MutableList<InetAddress> = ArrayList()
            if (host != null && ips != null) {
                val count = ips!!.size
                for (i in 0 until count) {
                    try {
                        if (ips!![i].split('.').size != 4) throw UnknownHostException("Not an IPv4 address: ${ips!![i]}")
                        addresses.add(InetAddress.getByAddress(host, DnsResult.parseIpv4Address(ips!![i])))
                    } catch (t: Throwable) {
                        KLog.e("", "Parse Ip Address Failed!", t)
                    }
                }
            }
            return addresses
        }
    }
}
