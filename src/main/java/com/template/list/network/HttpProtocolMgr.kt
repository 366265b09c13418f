/*
 * Keeps the current HTTP protocol configuration list and logs which QUIC hosts would be
 * preconnected. On creation it registers a listener for the net_protocol_config_http key. Each
 * change runs a heavy task that reloads the list from remote config and stores it in
 * protocolConfigs. If remote config gives nothing, the list comes from the file cache; otherwise
 * the fresh list is written to the cache. logPreconnectHosts then reads the stored list.
 */
package com.template.list.network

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
    private val configCache: AsyncCache<List<HttpProtocolConfig>> = AsyncCache(
        GsonFileCache(
            "http_protocol_config",
            object : TypeToken<List<HttpProtocolConfig>>() {}.type,
            AppCacheFileUtil.CacheFileType.SIMPLE_CACHE
        )
    )

    /**
     * Stays null until the first key change triggers a reload, and while null logPreconnectHosts
     * logs nothing.
     */
    private var protocolConfigs: List<HttpProtocolConfig>? = null

    init {
        registerConfig()
        KLog.d("HttpProtoclMgr", "create ....")
    }

    private fun updateProtocolConfigs() {
        var configs =
            AppConfigHelper.getConfigList(
                "net_protocol_config_http",
                object : TypeToken<List<HttpProtocolConfig>>() {}
            )
        // A remote value wins and refreshes the cache. With neither remote nor cached data, the
        // list becomes empty.
        if (configs == null) {
            configs = configCache.loadFromCache()
        } else {
            configCache.saveToCache(configs)
        }
        if (configs == null) {
            configs = ArrayList()
        }
        if ("IN".equals(CommonUtils.getServerCountry(), true)) {
        } else if ("BR".equals(CommonUtils.getServerCountry(), true)) {
        }

        // 调试环境下选中第 3 个 DNS 时，插入 QUIC 测试配置
        if (BasicConfig.getInstance().isDebuggable && CommonPref.instance().getInt(
                "key_dns_choosen_index", 0
            ) == 3
        ) {
            // Inserting at index 0 puts the test QUIC host ahead of every remote entry.
            configs =
                (configs as MutableList).apply { add(0, HttpProtocolConfig("test-server.example", "quic", 0, 100, "")) }
        }
        protocolConfigs = configs
        logPreconnectHosts()
    }

    private fun logPreconnectHosts() {
        val hosts = StringBuilder()
        // Only QUIC entries marked as hit count, and newHost replaces host when it is set. So
        // entries a.com with newHost b.com, plus c.com, log as b.com;c.com;.
        protocolConfigs?.filter { it.protocol == "quic" && it.isHit }
            ?.let { array ->
                array.forEach { config ->
                    if (config.newHost.isNullOrEmpty()) {
                        hosts.append(config.host).append(";")
                    } else {
                        hosts.append(config.newHost).append(";")
                    }
                }
                KLog.i("HttpProtoclMgr", "Set Preconnect Hosts $hosts")
            }
    }
    private fun registerConfig() {
        AppConfig.registerKeyChanged(
            "net_protocol_config_http",
            ProtocolConfigChangeListener()
        )
    }

    private class ProtocolConfigChangeListener : ConfigKeyChangedCallBack {
        override fun keyChanged(valuse: String) {
            createHeavyTask {
                HttpProtocolMgr.updateProtocolConfigs()
            }.run()
        }
    }
}
