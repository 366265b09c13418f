package com.template.common.network.event

import okhttp3.Call

/**
 * Collects the metrics of each call and hands them to report.
 */
interface HttpMetricsListener : ConnectionMonitor {
    fun retry(call: Call)

    fun report(data: MetricsData)

    /** A request sent again for a call counts as a retry of it. */
    override fun notifyRequest(request: Call) = retry(request)
}
