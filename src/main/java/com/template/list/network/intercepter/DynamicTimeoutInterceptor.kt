/*
 * Picks OkHttp connect and read timeouts by network type and swaps them into calls that still
 * carry 10000 ms. Sly delivers NetWorkEvent to onNetworkChanged, which reads the current network
 * type and refreshes the two stored timeouts. intercept reads those fields on every call. Until
 * the first event arrives, the index-0 values apply.
 */
package com.template.list.network.intercepter

import com.template.util.CommonUtils
import com.template.util.NetworkUtil
import com.template.util.share.NetWorkEvent
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.Response
import tv.athena.annotation.Subscribe
import tv.athena.core.sly.Sly
import tv.athena.klog.api.KLog

class DynamicTimeoutInterceptor : Interceptor {

    private var connectTimeoutMillisSec = NETWORK_CONNECT_TIMEOUTS[0]
    private var readTimeoutMillisSec = NETWORK_READ_TIMEOUTS[0]
    /**
     * -1 means no network event has arrived yet; this field is only used in the change log.
     */
    private var curNetworkType = -1

    init {
        Sly.subscribe(this)
        // -1 is outside both tables, so both lookups return their index-0 entries.
        readTimeoutMillisSec = getReadTimeOut(-1)
        connectTimeoutMillisSec = getTimeOut(-1)
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val readTimeoutMillis = chain.readTimeoutMillis()
        val connectTimeoutMillis = chain.connectTimeoutMillis()
        var newChain = chain
        if (connectTimeoutMillis == 10000) { // 10000 为默认连接超时标志位，按网络类型替换
            newChain = chain.withConnectTimeout(connectTimeoutMillisSec, TimeUnit.MILLISECONDS)
        }
        if (readTimeoutMillis == 10000) {  // 10000 为默认读取超时标志位，按网络类型替换
            newChain = newChain.withReadTimeout(readTimeoutMillisSec, TimeUnit.MILLISECONDS)
        }
        // Changing the timeouts does not change the request, so taking it from the original chain
        // gives the same request.
        val request = chain.request()
        return newChain.proceed(request)
    }

    @Subscribe
    fun onNetworkChanged(event: NetWorkEvent) {
        val netWorkType = NetworkUtil.getNetWorkType()
        val last = curNetworkType
        curNetworkType = netWorkType
        connectTimeoutMillisSec = getTimeOut(netWorkType)
        readTimeoutMillisSec = getReadTimeOut(netWorkType)
        KLog.i(TAG,"Network Changed $last -> $netWorkType Timeout: $connectTimeoutMillisSec ReadTimeout: $readTimeoutMillisSec")
    }

    private fun getTimeOut(netWorkType: Int): Int {
        // Out-of-range types fall back to index 0: type 2 gives 15000, while type 7 or -1 gives
        // 10000.
        val temp = if (netWorkType >= NETWORK_CONNECT_TIMEOUTS.size || netWorkType < 0) 0 else netWorkType
        return NETWORK_CONNECT_TIMEOUTS[temp]
    }

    private fun getReadTimeOut(netWorkType: Int): Int {
        // A server country of "IN", compared ignoring case, selects the alternate table, which
        // differs only at index 4 (10000 instead of 8000).
        val readTimeouts = if ("IN".equals(CommonUtils.getServerCountry(), true)) {
            NETWORK_READ_TIMEOUTS_IN
        } else {
            NETWORK_READ_TIMEOUTS
        }

        val temp = if (netWorkType >= readTimeouts.size || netWorkType < 0) 0 else netWorkType
        return readTimeouts[temp]
    }

    companion object {
        private const val TAG = "DynamicTimeoutInterceptor"
        private val NETWORK_CONNECT_TIMEOUTS = intArrayOf(10000, 10000, 15000, 12000, 10000)
        private val NETWORK_READ_TIMEOUTS = intArrayOf(12000, 8000, 15000, 10000, 8000)
        private val NETWORK_READ_TIMEOUTS_IN = intArrayOf(12000, 8000, 15000, 10000, 10000)
    }
}
