/*
 * Switches the scheme to https for requests whose host contains "media.host.example", but only
 * while the app config value goog_host_enable_quic is 1. Its default of 0 leaves all requests
 * unchanged when the key is absent.
 */
package com.template.common.network.intercepter

import tv.athena.config.manager.AppConfig
import tv.athena.klog.api.KLog
import okhttp3.Interceptor
import okhttp3.Response

class GoogHostQuicInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        var host = request.url().host()

        if (host.contains("media.host.example") && AppConfig.getInt("goog_host_enable_quic", 0) == 1) {
            var newUrl = request.url().newBuilder().scheme("https").build()
            request = (request.newBuilder().url(newUrl).build())
            KLog.i("GoogHostEnableQuicInterceptor", "Force Use Cronet,QUIC")
        }
        val response = chain.proceed(request)
        return response
    }
}
