/*
 * Repeats a request whose response is not successful up to retryCount more times, reporting each
 * retry. It returns the last response with the earlier ones attached through closeWithRetried, so
 * they all close together.
 */
package com.template.common.network.intercepter

import okhttp3.Interceptor
import okhttp3.Response
import tv.athena.klog.api.KLog
import java.io.IOException

class RetryInterceptor @JvmOverloads constructor(private val retryCount: Int = 2) : RetryReportInterceptor() {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        var response = chain.proceed(request)
        var index = 0
        val retried = ArrayList<Response>()
        while (!response.isSuccessful) {
            // With the default of 2, a request that fails every time is sent three times; a
            // retryCount of 0 returns the first response as is.
            if (index >= retryCount) {
                break
            }
            KLog.i("RetryInterceptor", "intercept reportRetry num ", index + 1)
            reportRetry(chain)
            retried.add(response)
            response = chain.proceed(request)
            index++
        }
        return closeWithRetried(response, retried)
    }
}
