/*
 * Re-runs the rest of the chain whenever it throws RetrySocketTimeoutException, recursing with a
 * counter. A null c retries without counting. Any other value allows up to MAX_RETRY_TIMES counted
 * retries, each reported through reportRetry, before the exception is rethrown.
 */
package com.template.common.network.intercepter

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.internal.http.RealInterceptorChain
import tv.athena.klog.api.KLog
import java.io.IOException

class ConnectionReuseRetryInterceptor() : RetryReportInterceptor() {

    companion object {
        const val MAX_RETRY_TIMES = 2
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        return proceedWithRetry(chain as RealInterceptorChain, 0)
    }

    @Throws(IOException::class)
    private fun proceedWithRetry(chain: RealInterceptorChain, retry: Int): Response {
        return try {
            chain.proceed(chain.request())
        } catch (e: RetrySocketTimeoutException) {
            KLog.i("ConnectionReuseDetector", "retry $retry connect ${chain.request().url()}")
            // 无异常原因表示连接不健康而被跳过，直接重试且不计入次数
            if (e.c == null) {
                proceedWithRetry(chain, retry)
            } else {
                // With MAX_RETRY_TIMES at 2, failures at retry 0 and 1 try again and the failure
                // at retry 2 is rethrown, so there are at most three counted attempts.
                if (retry >= MAX_RETRY_TIMES) {
                    throw e
                }
                reportRetry(chain)
                proceedWithRetry(chain, retry + 1)
            }
        }
    }
}
