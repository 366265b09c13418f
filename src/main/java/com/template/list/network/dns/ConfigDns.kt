/*
 * Resolves a host through an inner RemoteDns and, when that fails, falls back to fixed addresses
 * kept per host in addressMap. The map is built from per-country defaults plus entries of the
 * "biugo_config_dns" config. It is filled only in the main process: once at construction and again
 * each time that config key changes. In any other process the map stays empty, so lookup just
 * returns the inner result. A read-write lock guards the map: lookups take the read lock and
 * rebuilds take the write lock.
 */
package com.template.list.network.dns

import android.support.annotation.Keep
import android.support.v4.util.ArrayMap
import com.google.gson.reflect.TypeToken
import com.template.util.AppConfigHelper
import com.template.util.AppHelperUtils
import com.template.util.CommonUtils
import com.template.util.RuntimeContext
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.concurrent.locks.ReentrantReadWriteLock
import tv.athena.config.manager.AppConfig
import tv.athena.config.manager.event.ConfigChangedListener
import tv.athena.klog.api.KLog
import tv.athena.util.AppContexts
import tv.athena.util.NetworkUtil2

class ConfigDns(val inner: RemoteDns) : IDns {

    /**
     * Gson fills this from the config list; each entry maps one host to its IPv4 address strings.
     */
    @Keep
    inner class HostInfo {
        var host: String? = null
        var ips: List<String>? = null

        /**
         * Binds each parsed address to host. Entries that fail to parse are logged and skipped, so
         * the list can be shorter than ips. A null host or null ips gives an empty list, which
         * updateDnsConfig then leaves out of the map.
         */
        fun toInetAddresses(): List<InetAddress> {
            val list = ArrayList<InetAddress>()
            val host = this.host
            val ips = this.ips
            if (host != null && ips != null) {
                for (i in 0 until ips.size) {
                    try {
                        list.add(InetAddress.getByAddress(host, DnsResult.factory.parseIpv4Address(ips[i])))
                    } catch (t: Throwable) {
                        KLog.e("", "Parse Ip Address Failed!", t)
                    }
                }
            }
            return list
        }
    }

    /**
     * Passed to inner.lookupWithTimeout for hosts that have no configured fallback.
     */
    private val defaultTimeout = 8_000
    /**
     * Shorter wait for hosts in addressMap, since a configured answer can stand in if the inner
     * lookup fails.
     */
    private val hintConfigTimeout = 3_000
    /**
     * Replaced as a whole under the write lock in updateDnsConfig and read only under the read
     * lock.
     */
    private val addressMap = ArrayMap<String, List<InetAddress>>()
    private val lock = ReentrantReadWriteLock()

    init {
        if (AppHelperUtils.isMainProcess(RuntimeContext.getApplicationContext())) {
            updateDnsConfig()
            AppConfig.registerKeyChanged("biugo_config_dns", object : ConfigChangedListener{
                override fun keyChanged(valuse: String) {
                    updateDnsConfig()
                }
            })
        } else {
            KLog.i("OkHttpDns", "Only  Main Process Can use ConfigDns")
        }

    }


    /**
     * Example: for a host in addressMap, the inner lookup gets 3_000. If it fails and the network
     * is up, the configured addresses come back with type 4. For an unlisted host the timeout is
     * 8_000, and a failure returns the inner result with an error set.
     */
    override fun lookup(host: String): DnsResult {
        val timeout = if (isHitConfig(host)) hintConfigTimeout else defaultTimeout
        var result = inner.lookupWithTimeout(host,timeout)
        if(result.isSuccess()){
            return result
        }

        val configHits = lookupFromConfig(host)

        if (!configHits.isNullOrEmpty()) {
            return DnsResult.factory.createFromAddresses(configHits, 4)
        }

        // Makes sure a failed result always carries an exception that callers can inspect.
        if (null == result.getError()) {
            result.setError(UnknownHostException("Unknown Host2 $host"))
        }
        return result
    }

    private fun lookupFromConfig(host: String): List<InetAddress>? {
        // Without a network this returns null, so lookup hands back the inner failure instead of
        // the configured addresses.
        if (NetworkUtil2.isNetworkAvailable(AppContexts.getAppContext())) {
            val readLock = lock.readLock()
            readLock.lock()
            try {
                return addressMap[host]
            } finally {
                readLock.unlock()
            }
        }
        return null
    }

    /**
     * Unlike lookupFromConfig, this ignores network state; it only picks the timeout.
     */
    fun isHitConfig(host: String?): Boolean {
        val readLock = lock.readLock()
        readLock.lock()
        try {
            return host != null && host.isNotEmpty() && addressMap.containsKey(host)
        } finally {
            readLock.unlock()
        }
    }

    private fun updateDnsConfig() {
        if (!AppHelperUtils.isMainProcess(RuntimeContext.getApplicationContext())) {
            KLog.i("OkHttpDns", "Only Main Process Can use ConfigDns")
            return
        }

        val configList = AppConfigHelper.getConfigList("biugo_config_dns", object : TypeToken<List<HostInfo>>() {})

        // read holds of this thread are released before taking the write lock and restored afterwards
        val readLock = lock.readLock()
        // If this thread already holds the write lock, its read holds are left alone, because a
        // write re-entry does not need them released. Example: with two read holds, both are
        // released, the write lock is taken, and two read holds are taken back before the write
        // lock is released.
        var readHoldCount = 0
        if (lock.getWriteHoldCount() == 0) {
            readHoldCount = lock.getReadHoldCount()
        }
        for (i in 0 until readHoldCount) {
            readLock.unlock()
        }
        val writeLock = lock.writeLock()
        writeLock.lock()
        try {
            // Defaults go in first, so a config entry for the same host replaces them.
            addressMap.clear()
            addressMap.putAll(createDefaultAddresses())
            if (configList != null && configList.isNotEmpty()) {
                for (info in configList) {
                    val addresses = info.toInetAddresses()
                    if (addresses.isNotEmpty()) {
                        // The list is non-empty only when host was non-null in toInetAddresses, so
                        // !! holds here.
                        addressMap[info.host!!] = addresses
                    }
                    // This logs every config entry, including ones skipped for having no usable
                    // address.
                    KLog.i("OkHttpDns", "Add Dns Config: ${info.host}")
                }
            }
            KLog.i("OkHttpDns", "Dns Config Size: ${addressMap.size}")
        } finally {
            for (i in 0 until readHoldCount) {
                readLock.lock()
            }
            writeLock.unlock()
        }
    }


    /**
     * Matches the server country case-insensitively through toUpperCase. Any other country gives
     * an empty map, so only config entries apply.
     */
    private fun createDefaultAddresses(): Map<String, List<InetAddress>> {
        val list = ArrayMap<String, List<InetAddress>>()

        return when (CommonUtils.getServerCountry().toUpperCase()) {
            "IN" -> {
                list["gateway.alpha.example"] =
                    listOf(InetAddress.getByAddress("gateway.alpha.example", DnsResult.factory.parseIpv4Address("203.0.113.10")))
                list["tracker.beta.example"] =
                    listOf(InetAddress.getByAddress("tracker.beta.example", DnsResult.factory.parseIpv4Address("203.0.113.21")))

                list
            }
            "BR" -> {
                list["gateway.alpha.example"] =
                    listOf(InetAddress.getByAddress("gateway.alpha.example", DnsResult.factory.parseIpv4Address("203.0.113.10")))
                list["tracker.beta.example"] =
                    listOf(InetAddress.getByAddress("tracker.beta.example", DnsResult.factory.parseIpv4Address("203.0.113.22")))

                list
            }
            "ID" -> {
                list["gateway.alpha.example"] =
                    listOf(InetAddress.getByAddress("gateway.alpha.example", DnsResult.factory.parseIpv4Address("203.0.113.10")))
                list["tracker.beta.example"] =
                    listOf(InetAddress.getByAddress("tracker.beta.example", DnsResult.factory.parseIpv4Address("203.0.113.23")))

                list
            }
            else -> {
                list
            }
        }
    }

}
