/*
 * OkHttp interceptor that re-sends the same request while responses are unsuccessful, reports each
 * retry, and passes the failed responses to closeWithRetried along with the final one.
 */
package com.obvivia

import com.template.common.network.intercepter.RetryReportInterceptor
import com.template.common.network.intercepter.closeWithRetried
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import tv.athena.klog.api.KLog

class RetryInterceptor(private val retryCount: Int = 2) : RetryReportInterceptor() {

    companion object {
        private const val TAG = "RetryInterceptor"
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val originRequest: Request = chain.request()
        var response: Response = chain.proceed(originRequest)

        var retryNum = 0
        val retried = ArrayList<Response>()
        // Post-increment means the loop runs at most retryCount times: with the default 2, at most
        // three requests go out, and 0 disables retries; an exception thrown by proceed ends the
        // loop with no retry.
        while (!response.isSuccessful && retryNum++ < retryCount) {
            KLog.i(TAG, "intercept reportRetry num ", retryNum)
            reportRetry(chain)
            retried.add(response)
            response = chain.proceed(originRequest)
        }
        return closeWithRetried(response, retried)
    }


}
