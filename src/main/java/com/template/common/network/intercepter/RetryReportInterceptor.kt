package com.template.common.network.intercepter

import com.template.common.network.event.ConnectionMonitor
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.internal.http.RealInterceptorChain
import okio.ForwardingSource
import okio.Okio

abstract class RetryReportInterceptor : Interceptor {
    /**
     * Reports only when the chain is a RealInterceptorChain whose event listener is a
     * ConnectionMonitor. Otherwise it does nothing.
     */
    fun reportRetry(chain: Interceptor.Chain) {
        if (chain !is RealInterceptorChain) {
            return
        }

        val listener = chain.eventListener()

        if (listener !is ConnectionMonitor) {
            return
        }
        listener.onRetry(chain.call())
    }
}

/**
 * Closing a response inside the interceptor would end the call's events (callEnd) before the
 * retries, so the retried responses are closed when the returned one is.
 */
fun closeWithRetried(response: Response, retried: List<Response>): Response {
    val body = response.body()
    if (retried.isEmpty() || body == null) {
        return response
    }
    val source = object : ForwardingSource(body.source()) {
        override fun close() {
            super.close()
            retried.forEach { it.close() }
        }
    }
    return response.newBuilder().body(ResponseBody.create(body.contentType(), body.contentLength(), Okio.buffer(source))).build()
}
