package com.template.list.network.intercepter

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody
import okio.ForwardingSource
import okio.Okio
import tv.athena.klog.api.KLog

/**
 * RetryInterceptor
 * 响应不成功时，重试请求
 */
class RetryInterceptor(
    private val retryCount: Int = 2
) : RetryReportInterceptor() {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        var response = chain.proceed(request)
        var tryCount = 0
        // Closing a response here would end the call's events (callEnd) before the retries, so
        // the retried responses are closed with the one returned.
        val retried = ArrayList<Response>()
        // Post-increment: with retryCount 2 there are up to 3 calls in all. Only non-2xx responses
        // are retried; exceptions from proceed propagate.
        while (!response.isSuccessful && tryCount++ < retryCount) {
            KLog.i(TAG, "intercept reportRetry num ", tryCount)
            reportRetry(chain)
            retried.add(response)
            response = chain.proceed(request)
        }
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

    companion object {
        private const val TAG = "RetryInterceptor"
    }
}
