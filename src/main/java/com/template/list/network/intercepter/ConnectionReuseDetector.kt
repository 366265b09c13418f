/*
 * Fails fast or relabels timeouts when a request goes out on a connection that has sat idle for a
 * while. It relies on the chain being a RealInterceptorChain whose stream allocation already holds
 * a connection, since both are cast and dereferenced without checks. A connection idle for 15
 * seconds or more must pass an extensive health check, or a RetrySocketTimeoutException with no
 * cause is thrown. Only a socket timeout on such a connection is wrapped as a
 * RetrySocketTimeoutException carrying the original. Other IOExceptions are rethrown unchanged.
 */
package com.template.list.network.intercepter

import java.io.IOException
import java.net.SocketTimeoutException
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.internal.http.RealInterceptorChain
import tv.athena.klog.api.KLog

class ConnectionReuseDetector : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val realChain = chain as RealInterceptorChain
        val streamAllocation = realChain.streamAllocation()
        // Integer division truncates, so 14.9 s idle counts as 14 and skips the recheck.
        val idleSeconds = (System.nanoTime() - streamAllocation.connection().idleAtNanos) / 1000000000
        // A connection idle for this long may have been dropped by the peer and is checked before reuse
        val reuseConnection = idleSeconds >= NEED_RECHECK_HEALTHY_TIME_SECOND
        if (reuseConnection && !streamAllocation.connection().isHealthy(true)) {
            KLog.i("ConnectionReuseDetector", "detect connect is not healthy,Idle: $idleSeconds s")
            throw RetrySocketTimeoutException("Not Healthy Connection! Skip", null)
        }
        try {
            return chain.proceed(chain.request())
        } catch (e: IOException) {
            if (e is SocketTimeoutException && reuseConnection) {
                KLog.i("ConnectionReuseDetector", "detect connect reuse failed!, " + e.toString())
                throw RetrySocketTimeoutException("Retry:" + e.message, e)
            }
            throw e
        }
    }

    companion object {
        const val NEED_RECHECK_HEALTHY_TIME_SECOND = 15
    }
}
