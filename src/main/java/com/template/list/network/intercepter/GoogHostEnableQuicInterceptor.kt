/*
 * Forces the https scheme on requests whose host contains the given substring, but only when the
 * remote config value goog_host_enable_quic is 1. All other requests pass through unchanged.
 */
package com.template.list.network.intercepter

import okhttp3.Interceptor
import okhttp3.Response
import tv.athena.config.manager.AppConfig
import tv.athena.klog.api.KLog

class GoogHostEnableQuicInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val oldRequest = chain.request()
        var newRequest = oldRequest
        val host = oldRequest.url().host()
        if (host.contains("api.app.example")
            && AppConfig.getInt("goog_host_enable_quic", 0) == 1) {
            // Only the scheme changes; the host, path and query are kept from the original URL.
            val newHttpUrl = oldRequest.url().newBuilder().scheme("https").build()
            newRequest = oldRequest.newBuilder().url(newHttpUrl).build()
            KLog.i(TAG,"Force Use Cronet,QUIC")
        }
        return chain.proceed(newRequest)
    }

    companion object{
        private const val TAG = "GoogHostEnableQuicInterceptor"
    }
}
