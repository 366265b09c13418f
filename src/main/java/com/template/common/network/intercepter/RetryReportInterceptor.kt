package com.template.common.network.intercepter

import com.template.common.network.event.ConnectionMonitor
import okhttp3.Interceptor
import okhttp3.internal.http.RealInterceptorChain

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
