/*
 * Checks whether a pooled connection has sat idle for 15 seconds or more and, if so, probes its
 * health before the request goes out. Both an unhealthy connection and a socket timeout on a
 * probed connection are thrown as RetrySocketTimeoutException, which
 * ConnectionReuseRetryInterceptor catches when it sits earlier in the chain; only the unhealthy
 * case passes null as the second argument.
 */
package com.template.common.network.intercepter

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.internal.http.RealInterceptorChain
import tv.athena.klog.api.KLog
import java.io.IOException
import java.net.SocketTimeoutException

class ConnectionReuseDetector() : Interceptor {

    companion object {
        const val NEED_RECHECK_HEALTHY_TIME_SECOND = 15
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val connectionChain = chain as RealInterceptorChain
        val streamAllocation = connectionChain.streamAllocation()
        val request = chain.request()
        // Integer division turns nanoseconds into whole seconds, so 15.9 s of idleness gives 15
        // and triggers the probe, while 14.9 s gives 14 and does not.
        val idle = (System.nanoTime() - streamAllocation.connection()
            .idleAtNanos).div(1000000000)
        // 空闲过久的复用连接需要先检查是否健康
        val isPreCheck = idle >= NEED_RECHECK_HEALTHY_TIME_SECOND

        if (isPreCheck) {
            // Passing true requests OkHttp's extensive health check, which costs more, so it runs
            // only for connections idle past the threshold.
            val healthy = streamAllocation.connection().isHealthy(true)
            if (!healthy) {
                KLog.i("ConnectionReuseDetector", "detect connect is not healthy,Idle: $idle s")
                throw RetrySocketTimeoutException("Not Healthy Connection! Skip", null)
            }
        }
        return try {
            connectionChain.proceed(request)
        } catch (e: IOException) {
            // Only timeouts on a probed connection are wrapped; other IOExceptions, and timeouts
            // on recently used connections, propagate unchanged.
            if (e is SocketTimeoutException && isPreCheck) {
                KLog.i("ConnectionReuseDetector", "detect connect reuse failed!, $e")
                throw RetrySocketTimeoutException("Retry:" + (e.message), e)
            } else {
                throw e
            }
        }
    }
}
