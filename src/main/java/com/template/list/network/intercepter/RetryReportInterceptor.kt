/*
 * Gives subclasses reportRetry. It sends onRetry for the call only when the chain is a
 * RealInterceptorChain whose event listener is a ConnectionMonitor, and otherwise returns without
 * effect.
 */
package com.template.list.network.intercepter

import com.template.common.network.event.ConnectionMonitor
import okhttp3.Interceptor
import okhttp3.internal.http.RealInterceptorChain

abstract class RetryReportInterceptor : Interceptor {
    fun reportRetry(chain: Interceptor.Chain) {
        if (chain !is RealInterceptorChain) {
            return
        }
        val eventListener = chain.eventListener()
        if (eventListener !is ConnectionMonitor) {
            return
        }
        eventListener.onRetry(chain.call())
    }
}
