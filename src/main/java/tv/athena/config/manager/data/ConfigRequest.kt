/*
 * Builds the query map for a config request, taking each value from the caller's params map when
 * present, else from constructor fields or device data. The device values are read at
 * construction, and each lookup there requires a non-null app context.
 */
package tv.athena.config.manager.data

import android.os.Build
import tv.athena.config.manager.AppConfig
import tv.athena.util.AppContexts
import tv.athena.util.ChannelUtil
import tv.athena.util.VersionUtil
import tv.athena.util.NetworkUtil2

class ConfigRequest(
        var bssCode: String = AppConfig.bssCode,
        var bssVersion: Long = 0,
        var bssMode: String = "all",

        var extendInfo: String? = "",
        var params: Map<String, String>? = null
) {

    /**
     * Returns exactly ten keys. For example, params = mapOf("net" to "wifi") gives net=wifi, and
     * every other key keeps its field value.
     */
    fun praseRequestMap(): Map<String, String> {
        return mutableMapOf<String, String>().apply {
            //优先用params的值
            put("bssCode", params?.get("bssCode") ?: bssCode)
            put("bssVersion", params?.get("bssVersion") ?: bssVersion.toString())
            put("bssMode", params?.get("bssMode") ?: bssMode)
            put("version", params?.get("version") ?: version)
            put("client", params?.get("client") ?: client)
            put("osVersion", params?.get("osVersion") ?: osVersion)
            put("market", params?.get("market") ?: market)
            put("net", params?.get("net") ?: networkName)
            put("isp", params?.get("isp") ?: operator)
            put("model", params?.get("model") ?: model)
        }
    }

    private val version: String = VersionUtil.getLocalVer(AppContexts.getContext()!!).getVersionNameWithoutSnapshot()
    private val client: String = "android"
    private val osVersion = Build.VERSION.RELEASE
    private val market: String = ChannelUtil.getChannel(AppContexts.getContext()!!)
    /**
     * Captured once per instance, so a later network change is missed unless params overrides
     * "net".
     */
    private val networkName: String = NetworkUtil2.getNetworkName(AppContexts.getContext()!!)
    private val operator: String = NetworkUtil2.getOperator(AppContexts.getContext()!!)
    private val model = Build.MODEL
}
