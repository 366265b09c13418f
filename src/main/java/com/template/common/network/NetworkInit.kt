/*
 * Sets up five OkHttp client types in OkhttpClientMgr, each built from the builder the manager
 * passes in. Each type gets a metrics event listener: the three API types share DEFAULT_REPORTER,
 * while images and downloads have their own reporters. The API types add header and retry
 * interceptors, the common-params type also a timeout interceptor, and images sample download
 * speed at network level. HttpProtocolMgr.preload runs before any client is set up.
 */
package com.template.common.network

import android.content.Context
import com.template.common.network.event.CompositeEventListener
import com.template.common.network.event.MetricsMonitorListener
import com.template.common.network.event.Reporters
import com.template.common.network.intercepter.DownloadSpeedInterceptor
import com.template.common.network.intercepter.DynamicTimeoutInterceptor
import com.template.common.network.intercepter.HeaderInterceptor
import com.template.common.network.intercepter.NoizzHeaderParamsInterceptor
import com.template.common.network.intercepter.RetryInterceptor
import com.template.util.http.OkhttpClientMgr

/**
 * Builds the app's OkHttp clients by type: common headers and retries for the API clients,
 * metrics for every client, download speed sampling for images and files.
 */
object NetworkInit {
    fun init(context: Context) {
        HttpProtocolMgr.preload()
        val mgr = OkhttpClientMgr.getIns()
        mgr.initOkHttpClient(OkhttpClientMgr.TYPE_BIUGO_OLD_API) {
            // Application interceptors run in the order added, so headers are set before
            // RetryInterceptor sees the request.
            it.addInterceptor(HeaderInterceptor(false)).addInterceptor(RetryInterceptor())
                .eventListener(CompositeEventListener(MetricsMonitorListener(Reporters.DEFAULT_REPORTER))).build()
        }
        mgr.initOkHttpClient(OkhttpClientMgr.TYPE_COMMON_PRARMS_API) {
            // DynamicTimeoutInterceptor sits between the header and retry interceptors in the
            // chain.
            it.addInterceptor(HeaderInterceptor(true)).addInterceptor(DynamicTimeoutInterceptor()).addInterceptor(RetryInterceptor())
                .eventListener(CompositeEventListener(MetricsMonitorListener(Reporters.DEFAULT_REPORTER))).build()
        }
        mgr.initOkHttpClient(OkhttpClientMgr.TYPE_NOIZZ_API) {
            // The Noizz API uses its own header interceptor instead of HeaderInterceptor, with the
            // same retry.
            it.addInterceptor(NoizzHeaderParamsInterceptor()).addInterceptor(RetryInterceptor())
                .eventListener(CompositeEventListener(MetricsMonitorListener(Reporters.DEFAULT_REPORTER))).build()
        }
        mgr.initOkHttpClient(OkhttpClientMgr.TYPE_IMAGE) {
            // A network interceptor sees each real network exchange, including redirects, but not
            // cached responses.
            it.addNetworkInterceptor(DownloadSpeedInterceptor())
                .eventListener(CompositeEventListener(MetricsMonitorListener(Reporters.IMAGE_REPORTER))).build()
        }
        mgr.initOkHttpClient(OkhttpClientMgr.TYPE_DOWNLOAD_FILE) {
            // File downloads get only the metrics listener: no header, retry or speed
            // interceptors.
            it.eventListener(CompositeEventListener(MetricsMonitorListener(Reporters.DOWNLOAD_REPORTER))).build()
        }
    }
}
