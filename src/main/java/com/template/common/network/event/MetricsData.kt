/*
 * Holds one network request's metrics as mutable fields; each starts at a default (empty string,
 * zero, "okhttp" or null) until a caller assigns it.
 */
package com.template.common.network.event

import okhttp3.Protocol

class MetricsData {
    var url: String = ""
    var client: String = "okhttp"
    var protocol: Protocol? = null
    var connectTime: Int = 0
    /**
     * Starts at -1 rather than 0, unlike the other Int fields.
     */
    var dnsType: Int = -1
    var dnsIp: String = ""
    var dnsTime: Int = 0
    var requestTime: Int = 0
    var responseTime: Int = 0
    var requestSize: Long = 0L
    var respSize: Long = 0L
    var totalTime: Long = 0L
    var ttfb: Int = 0
    var code: Int = 0
    var httpCode: Int = 0
    var exception: Exception? = null

    var age: String = ""
    var retry: Int = 0
    var scenes: String = ""
    var address: String = ""
    var host: String = ""
    var hostWithScheme: String = ""
    var path: String = ""
    var traceId: String = ""
    var contentType: String = ""
    var extra: String = ""
    var waitTime: String = ""

    /**
     * An empty companion still lets extension functions be declared on MetricsData.Companion.
     */
    companion object
}
