/*
 * Keeps a table of protocol settings per host, taken from the config key net_protocol_config_http
 * and mirrored in a Gson file cache. Creating the object registers a key-change listener, and each
 * change runs updateProtocolConfigs on a heavy task. That method prefers the fetched list, saving
 * it to the cache, and otherwise falls back to the cached copy. getProtocolForHost reads the
 * published list, so it returns an empty string until the first change has been handled.
 */
package com.template.common.network

import com.google.gson.reflect.TypeToken
import com.template.util.AppCacheFileUtil
import com.template.util.AppConfigHelper
import com.template.util.BasicConfig
import com.template.util.CommonUtils
import com.template.util.http.cache.AsyncCache
import com.template.util.http.cache.GsonFileCache
import com.template.util.pref.CommonPref
import tv.athena.config.manager.AppConfig
import tv.athena.config.manager.event.ConfigKeyChangedCallBack
import tv.athena.klog.api.KLog
import tv.athena.util.taskexecutor.createHeavyTask

object HttpProtocolMgr {
    /**
     * Null until updateProtocolConfigs first finishes, and replaced as a whole on each update.
     */
    private var protocolConfigs : List<HttpProtocolConfig>? = null

    private val configCache = AsyncCache<List<HttpProtocolConfig>>(
        GsonFileCache(
            "http_protocol_config",
            object : TypeToken<List<HttpProtocolConfig>>() {}.type,
            AppCacheFileUtil.CacheFileType.SIMPLE_CACHE
        )
    )

    init {
        registerConfig()
        KLog.d("HttpProtoclMgr", "create ....")
    }

    fun preload() {
        configCache.preload()
    }

    fun getProtocolForHost(host: String): String {
        protocolConfigs?.forEach {
            // An entry matches on either host or newHost, but only when isHit is true. The first
            // match in list order wins.
            if (it.isHit && (it.host == host || it.newHost == host)) {
                return it.protocol
            }
        }
        return ""
    }

    private fun updateProtocolConfigs() {
        val configs = AppConfigHelper.getConfigList(
            "net_protocol_config_http",
            object : TypeToken<List<HttpProtocolConfig>>() {}
        )?.apply {
            configCache.saveToCache(this)
        } ?: configCache.loadFromCache()

        // With neither a remote list nor a cached list, an empty list is published.
        val tmpConfigs = configs ?: ArrayList()
        if ("IN".contains(CommonUtils.getServerCountry(), true) || "BR".contains(CommonUtils.getServerCountry(), true)) {
        }

        if (BasicConfig.getInstance().isDebuggable) {
            val choosenIndex =  CommonPref.instance().getInt("key_dns_choosen_index", 0)
            // In debuggable builds, DNS choice index 3 inserts a quic entry for lite-api.example
            // at the front, so it beats any remote entry for that host.
            if (choosenIndex == 3) {
                (tmpConfigs as MutableList<HttpProtocolConfig>).add(0, HttpProtocolConfig(
                    "lite-api.example",
                    "quic",
                    0,
                    100,
                    ""
                ))
            }
        }
        this.protocolConfigs = tmpConfigs
        // The new list must be stored in the field before this call, because updatePreconnectHosts
        // reads the field.
        updatePreconnectHosts()
    }

    private fun updatePreconnectHosts() {
        val stringBuilder = StringBuilder()
        val configs = protocolConfigs ?: return
        // Joins hit quic entries, using newHost when it is set and host otherwise, each followed
        // by a semicolon. For example, hosts a and b give "a;b;". The result is only logged.
        configs.forEach {
            if (it.protocol == "quic" && it.isHit) {
                if (it.newHost.isNullOrEmpty()) {
                    stringBuilder.append(it.host)
                    stringBuilder.append(";")
                } else {
                    stringBuilder.append(it.newHost)
                    stringBuilder.append(";")
                }
            }
        }
        KLog.i("HttpProtoclMgr", "Set Preconnect Hosts $stringBuilder")
    }

    private fun registerConfig() {
        AppConfig.registerKeyChanged("net_protocol_config_http", object : ConfigKeyChangedCallBack {
            override fun keyChanged(valuse: String) {
                createHeavyTask {
                    updateProtocolConfigs()
                }.start()
            }
        })
    }

}
