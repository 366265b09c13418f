/*
 * Catches RetrySocketTimeoutException from the rest of the chain and replays the same request
 * through proceed. Recursion carries a retry count that starts at 0. A counted retry calls
 * reportRetry first.
 */
package com.template.list.network.intercepter

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.internal.http.RealInterceptorChain
import tv.athena.klog.api.KLog

class ConnectionReuseRetryInterceptor : RetryReportInterceptor() {
    override fun intercept(chain: Interceptor.Chain): Response {
        return proceed(chain as RealInterceptorChain, 0)
    }

    private fun proceed(chain: RealInterceptorChain, retry: Int): Response {
        return try {
            chain.proceed(chain.request())
        } catch (e: RetrySocketTimeoutException) {
            KLog.i(
                "ConnectionReuseDetector",
                "retry $retry connect ${chain.request().bbt()}"
            )
            // This path repeats with the same count and no report, so MAX_RETRY_TIMES does not
            // bound it.
            if (e.c == null) {
                return proceed(chain, retry)
            }
            // With a limit of 2, counts 0 and 1 retry and count 2 rethrows, giving three counted
            // attempts.
            if (retry < MAX_RETRY_TIMES) {
                reportRetry(chain)
                proceed(chain, retry + 1)
            } else throw e
        }
    }

    companion object {
        const val MAX_RETRY_TIMES = 2
    }
}
