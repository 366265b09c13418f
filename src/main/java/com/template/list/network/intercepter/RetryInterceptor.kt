/*
 * Re-sends a request while its response is not 2xx, up to retryCount more times, so the default of
 * 2 allows three attempts. Each failure is reported and kept for closeWithRetried. Exceptions
 * thrown by proceed are not retried.
 */
package com.template.list.network.intercepter

import com.template.common.network.intercepter.closeWithRetried
import okhttp3.Interceptor
import okhttp3.Response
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
        val retried = ArrayList<Response>()
        // The success check comes first, so tryCount stops increasing once a response succeeds.
        while (!response.isSuccessful && tryCount++ < retryCount) {
            KLog.i(TAG, "intercept reportRetry num ", tryCount)
            reportRetry(chain)
            retried.add(response)
            response = chain.proceed(request)
        }
        return closeWithRetried(response, retried)
    }

    companion object {
        private const val TAG = "RetryInterceptor"
    }
}
