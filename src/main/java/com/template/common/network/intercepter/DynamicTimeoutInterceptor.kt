/*
 * Picks connect and read timeouts from tables indexed by network type and applies them to OkHttp
 * calls. The init block subscribes to Sly and seeds both values from index 0. onNetworkChanged,
 * reached through the Sly binder, swaps them whenever a NetWorkEvent arrives. intercept reads the
 * current pair on each call.
 */
package com.template.common.network.intercepter

import com.template.util.CommonUtils
import com.template.util.NetworkUtil
import com.template.util.share.NetWorkEvent
import tv.athena.annotation.Subscribe
import tv.athena.core.sly.Sly
import tv.athena.klog.api.KLog
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.Response

class DynamicTimeoutInterceptor : Interceptor {

    private var curNetworkType = -1

    private var connectTimeoutMillisSec = NETWORK_CONNECT_TIMEOUTS.get(0)
    private var readTimeoutMillisSec = NETWORK_READ_TIMEOUTS.get(0)

    companion object {
        private val NETWORK_CONNECT_TIMEOUTS = intArrayOf(10000, 10000, 15000, 12000, 10000)
        private val NETWORK_READ_TIMEOUTS = intArrayOf(12000, 8000, 15000, 10000, 8000)
        private val NETWORK_READ_TIMEOUTS_IN = intArrayOf(12000, 8000, 15000, 10000, 10000)
    }

    init {
        Sly.subscribe(this)

        readTimeoutMillisSec = getReadTimeOut(-1)
        connectTimeoutMillisSec = getConnectTimeOut(-1)
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        var chain = chain
        
        // Only a timeout still at exactly 10000 ms is replaced, so a call configured with any
        // other value keeps its own. After a change to type 2, both timeouts become 15000.
        if (chain.connectTimeoutMillis() == 10000) {
            chain = chain.withConnectTimeout(connectTimeoutMillisSec, TimeUnit.MILLISECONDS)
        }
        if (chain.readTimeoutMillis() == 10000) {
            chain = chain.withReadTimeout(readTimeoutMillisSec, TimeUnit.MILLISECONDS)
        }
        val response = chain.proceed(chain.request())
        return response
    }

    @Subscribe
    fun onNetworkChanged(event: NetWorkEvent) {
        val newType = NetworkUtil.getNetWorkType()
        val oldType = curNetworkType;
        curNetworkType = newType
        connectTimeoutMillisSec = getConnectTimeOut(newType)
        readTimeoutMillisSec = getReadTimeOut(newType)
        KLog.i("DynamicTimeoutInterceptor", "Network Changed $oldType -> $newType Timeout: $connectTimeoutMillisSec ReadTimeout: $readTimeoutMillisSec")
    }

    private fun getConnectTimeOut(type: Int): Int {
        var type = type
        // Negative or out-of-range types fall back to index 0, so a type of 7 gives a 10000 ms
        // connect timeout.
        if (type >= NETWORK_CONNECT_TIMEOUTS.size || type < 0) {
            type = 0
        }
        return NETWORK_CONNECT_TIMEOUTS[type]
    }

    private fun getReadTimeOut(type: Int): Int {
        // The "IN" table differs only at index 4, where reads get 10000 instead of 8000. The
        // server country is read again on each call.
        var array = if("IN".equals(CommonUtils.getServerCountry(),true)) {
            NETWORK_READ_TIMEOUTS_IN
        } else {
            NETWORK_READ_TIMEOUTS
        }

        var type = type
        if (type >= array.size || type < 0) {
            type = 0
        }
        return array[type]
    }
}
