package com.template.common.appsflyer

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.template.common.R
import com.template.common.deeplink.DeferDeepLinkEvent
import com.template.common.deeplink.DeeplinkState
import com.template.util.GsonUtil
import com.template.util.HiidoReporter
import com.template.util.StringUtil
import com.template.util.pref.SharedPrefUtils
import mt.service.appsflyer.IDeeplinkService
import tv.athena.core.axis.Axis
import tv.athena.core.sly.Sly
import tv.athena.klog.api.KLog
import java.net.URLDecoder

/**
 * 安装来源(install referrer)处理
 */
object InstallReferrerImpl {

    /**
     * Log tag passed to every `KLog` call in this object.
     */
    val TAG = "InstallReferrerImpl"

    /**
     * 缓存配置
     */
    var cacheConfig: InstallReferrerConfig? = null
        get() {
            // Loaded from preferences only on the first read. Later reads return the same object,
            // so changes made through it stay in memory until `persistCacheConfig` writes them
            // back.
            if (field == null) {
                field = GsonUtil.fromJson(SharedPrefUtils.getString(R.string.pref_key_insatll_referrer_cache, "{}"), InstallReferrerConfig::class.java)
            }
            return field!!
        }

    /**
     * Set by `init` and set to null on disconnect; the setup callback checks it before use.
     */
    var referrerClient: InstallReferrerClient? = null

    fun init(context: Application) {
        // Defaults to true when the key is absent; this object only reads the flag and never
        // writes it.
        val isFirstEnter = SharedPrefUtils.getBoolean(R.string.pref_key_first_enter_app, true)
        if (!isFirstEnter) {
            return
        }
        referrerClient = InstallReferrerClient.newBuilder(context).build()
        // The connection is asynchronous; results arrive later in the listener below.
        referrerClient!!.startConnection(object : InstallReferrerStateListener {

            override fun onInstallReferrerSetupFinished(responseCode: Int) {
                try {
                    // Returns early if a disconnect has already cleared the client.
                    if (InstallReferrerImpl.referrerClient == null) {
                        return
                    }
                    when (responseCode) {
                        // OK
                        0 -> {
                            val response = InstallReferrerImpl.referrerClient!!.installReferrer
                            //保存结果
                            InstallReferrerImpl.cacheConfig!!.status = InstallReferrerStatus.SUCCESS
                            InstallReferrerImpl.cacheConfig!!.referrer = response.installReferrer
                            // An empty referrer skips parsing, but the timestamps are still stored
                            // and saved.
                            if (!StringUtil.isEmpty(InstallReferrerImpl.cacheConfig!!.referrer)) {
                                HiidoReporter.report("60402", "0010",
                                        mapOf("key1" to InstallReferrerImpl.cacheConfig!!.referrer))
                                // The referrer is decoded before splitting, so
                                // `utm_source%3Dgoogle%26utm_medium%3Dcpc` becomes
                                // `utm_source=google&utm_medium=cpc`, then the map
                                // `{utm_source=google, utm_medium=cpc}`.
                                InstallReferrerImpl.cacheConfig!!.referrer = URLDecoder.decode(InstallReferrerImpl.cacheConfig!!.referrer, "UTF-8")
                                val map = InstallReferrerImpl.splitString(InstallReferrerImpl.cacheConfig!!.referrer)
                                KLog.i(InstallReferrerImpl.TAG, "install referrer map = $map")
                                var from: String?
                                if (map["action"] != null) {
                                    from = "yy"
                                    if (map["from"] != null) {
                                        from = map["from"]
                                    }
                                    InstallReferrerImpl.cacheConfig!!.from = from
                                    // The whole decoded referrer becomes the query string of the
                                    // link.
                                    val deepLink = "samplelite://jump?" + InstallReferrerImpl.cacheConfig!!.referrer
                                    //缓存deeplink
                                    val deeplinkService = Axis.getService(IDeeplinkService::class.java)
                                    deeplinkService?.cacheDeepLink(deepLink)
                                    //main页面已创建则直接处理deeplink，
                                    //否则先把deeplink存到缓存配置中
                                    val manager = DeeplinkState.getInstance()
                                    // The main activity already exists, so the event is sent now;
                                    // otherwise the link waits in the config for `handleIntent`.
                                    if(manager.isMainActivityCreated){
                                        Sly send DeferDeepLinkEvent(Uri.parse(deepLink), 4, true, 0)
                                        HiidoReporter.report("60402", "0011", mapOf("key1" to InstallReferrerImpl.cacheConfig!!.referrer, "key2" to deepLink))
                                        KLog.i(InstallReferrerImpl.TAG, "install referrer handle depplink：$deepLink")
                                    }else{
                                        // Written to preferences by the persist call at the end of
                                        // this branch.
                                        InstallReferrerImpl.cacheConfig!!.deepLink = deepLink
                                    }
                                }
                                var utmSource: String? = map["utm_source"]
                                // When `utm_source` is present it replaces any `from` set by the
                                // action branch. Absent campaign keys are stored as null.
                                if (utmSource != null) {
                                    InstallReferrerImpl.cacheConfig!!.from = utmSource
                                    utmSource = map["utm_medium"]
                                    InstallReferrerImpl.cacheConfig!!.utmMedium = utmSource
                                    utmSource = map["utm_term"]
                                    InstallReferrerImpl.cacheConfig!!.utmTerm = utmSource
                                    utmSource = map["utm_content"]
                                    InstallReferrerImpl.cacheConfig!!.utmContent = utmSource
                                    utmSource = map["utm_campaign"]
                                    InstallReferrerImpl.cacheConfig!!.utmCampaign = utmSource
                                    utmSource = map["anid"]
                                    InstallReferrerImpl.cacheConfig!!.anid = utmSource
                                }
                            }
                            // The referrer click time goes into `installBeginTime` and the install
                            // begin time into `installFinishTime`, both in seconds as strings.
                            InstallReferrerImpl.cacheConfig!!.installBeginTime = response.referrerClickTimestampSeconds.toString()
                            InstallReferrerImpl.cacheConfig!!.installFinishTime = response.installBeginTimestampSeconds.toString()
                            // Only this branch saves; the statuses set for codes 1 and 2 stay in
                            // memory only.
                            InstallReferrerImpl.persistCacheConfig()
                        }
                        // FEATURE_NOT_SUPPORTED
                        2 -> InstallReferrerImpl.cacheConfig!!.status = InstallReferrerStatus.NOT_SUPPORTED
                        // SERVICE_UNAVAILABLE
                        1 -> InstallReferrerImpl.cacheConfig!!.status = InstallReferrerStatus.UNAVAILABLE
                        else -> {
                            //do nothing
                        }
                    }
                } catch (e: Exception) {
                    // Any exception from parsing, reporting or sending is logged, and the
                    // `finally` block still runs.
                    KLog.e(InstallReferrerImpl.TAG, e.message ?: "")
                } finally {
                    // Only OK binds the service: with codes 1 and 2 there is no connection to end.
                    if (responseCode == 0) {
                        InstallReferrerImpl.referrerClient?.endConnection()
                    }
                }
            }

            // Clearing the client makes a later setup callback return early.
            override fun onInstallReferrerServiceDisconnected() {
                // 和服务断开连接
                InstallReferrerImpl.referrerClient = null
            }
        })
    }

    fun handleIntent(activity: Activity, intent: Intent?) {
        if (intent == null) {
            return
        }
        // Uses the getter, so a link saved on an earlier run is loaded from preferences and sent
        // too.
        val config = cacheConfig
        // The saved link is handed on once: it is cleared and the config saved again.
        if (config != null && config.status == InstallReferrerStatus.SUCCESS && !StringUtil.isEmpty(config.deepLink)) {
            Sly send DeferDeepLinkEvent(Uri.parse(config.deepLink), 4, true, 0)
            HiidoReporter.report("60402", "0011", mapOf("key1" to cacheConfig!!.referrer, "key2" to config.deepLink!!))
            KLog.i(TAG, "install referrer handle depplink：$config" + ".needDeeplink")
            // Clearing the link and saving prevents a second send on the next intent.
            config.deepLink = null
            persistCacheConfig()
        }
    }

    /**
     * 解析params
     * @param referrer deeplink参数
     * @return Map   key为deeplink的参数名，value为对应的值
     */
    private fun splitString(referrer: String): Map<String, String> {
        // Splits on both `=` and `&`, so keys and values alternate. `a=1&b=&c` gives `[a, 1, b,
        // "", c]`, which maps `a` to 1 and `b` to an empty string; `c` has no pair and is dropped.
        // A repeated key keeps its last value.
        val strs = referrer.split("=|\\&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val paramsMap: MutableMap<String, String> = HashMap()
        var i = 0
        // 末尾没有值的参数名忽略
        while (i + 1 < strs.size) {
            paramsMap[strs[i]] = strs[i + 1]
            i += 2
        }
        return paramsMap
    }

    /**
     * 持久化缓存配置
     */
    private fun persistCacheConfig() {
        if (cacheConfig != null) {
            val jsonStr = GsonUtil.toJson(cacheConfig)
            // Uses the same preference key that the `cacheConfig` getter loads from.
            SharedPrefUtils.put(R.string.pref_key_insatll_referrer_cache, jsonStr)
        }
    }

}
