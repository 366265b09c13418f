/*
 * Collects timing and outcome metrics for each OkHttp call from its event callbacks and passes one
 * MetricsData per finished call to the injected reporter. callStart creates a MonitorData keyed by
 * the Call in a synchronized map, and later events look the call up to stamp phase start times or
 * add elapsed times. callEnd or callFailed removes the entry and triggers its report, which fills
 * the URL, host, path, retry count and a result code from resolveErrorCode. Events for a call with
 * no map entry are ignored through the safe calls.
 */
package com.template.common.network.event

import android.annotation.SuppressLint
import android.os.SystemClock
import android.support.v4.util.ArrayMap
import com.template.common.network.dns.DnsManager
import com.template.common.network.dns.DnsResult
import com.template.util.BasicConfig
import com.template.util.NetworkUtils
import okhttp3.Call
import okhttp3.Connection
import okhttp3.EventListener
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import org.apache.http.conn.ConnectTimeoutException
import tv.athena.klog.api.KLog
import java.io.IOException
import java.net.ConnectException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.Collections
import javax.net.ssl.SSLException

class MetricsMonitorListener(val reporter: MetricsReporter) : EventListener(), HttpMetricsListener {

    /**
     * okhttp 请求和返回数据跟踪
     */
    private inner class MonitorData(val call: Call) {
        /**
         * uptimeMillis is monotonic, so the differences below are not affected by wall-clock
         * changes; this stamp is also the base for connectTime and totalTime.
         */
        val callStartTime = SystemClock.uptimeMillis()   //开始请求时间戳
        private var connectStartTime = 0L   //连接阶段开始时间戳
        /**
         * Stays -1 until markDnsStart or recordConnection runs; the first of them fixes it and
         * later calls leave it alone. Example: a call starting at 1000 with DNS starting at 1012
         * gives 12, and a connection acquired at 1100 keeps it at 12. It is reported as ttfb.
         */
        private var connectTime = -1        //请求开始到DNS开始或获得连接的耗时
        private var dnsStartTime = 0L       //DNS开始时间戳
        private var requestStartTime = 0L         //请求阶段开始时间戳
        private var responseStartTime = 0L         //响应阶段开始时间戳
        private var callTime = 0L                   //请求总耗时
        private var retryCount = 0  //请求重试次数

        val metricsData = MetricsData()

        init {
            // A request without a "scene" header stores an empty string.
            metricsData.waitTime = call.request().header("scene")?:"" // 请求场景
        }

        fun markDnsStart() {
            dnsStartTime = SystemClock.uptimeMillis()
            if (connectTime < 0) {
                connectTime = (SystemClock.uptimeMillis() - callStartTime).toInt()
            }
        }

        fun markRetry() {
            retryCount++
        }

        fun recordDnsEnd(dnsResult: DnsResult?) {
            // The guard makes each end count only once per start, since the stamp is reset to 0
            // below; an end without a start adds nothing. Times add up with +=, so several lookups
            // within one call (for example across retries) are summed.
            if (dnsStartTime > 0) {
                metricsData.connectTime += (SystemClock.uptimeMillis() - dnsStartTime).toInt()
                metricsData.dnsType = dnsResult?.type ?: 0
                // Only the first returned address is kept; a null result gives type 0 and an empty
                // IP.
                metricsData.dnsIp = dnsResult?.list?.firstOrNull()?.hostAddress?.orEmpty()?:""
                dnsStartTime = 0
            }
        }

        fun markConnectStart() {
            connectStartTime = SystemClock.uptimeMillis()
        }

        fun recordConnectEnd() {
            // Also reached from connectFailed, so time spent on failed connection attempts is
            // summed along with successful ones.
            if (connectStartTime > 0) {
                metricsData.dnsTime += (SystemClock.uptimeMillis() - connectStartTime).toInt()
                connectStartTime = 0
            }
        }

        fun recordConnection(connection: Connection?) {
            // Any error while reading the socket is only logged, and address keeps its previous
            // value.
            try {
                metricsData.address = connection?.socket()?.inetAddress?.hostAddress?.orEmpty()?:""
            } catch (e: Throwable) {
                KLog.i("MetricsMonitorListener", "Error Host " +e)
            }
            if (connectTime < 0) {
                connectTime = (SystemClock.uptimeMillis() - callStartTime).toInt()
            }
        }

        fun markRequestStart() {
            requestStartTime = SystemClock.uptimeMillis()
        }

        /**
         * The start stamp is not reset here, so requestEnd later overwrites requestTime with the
         * full header-plus-body time. Example: start 2000, headers end 2003, body end 2050 gives
         * 3, then 50. A request without a body keeps the header-only time.
         */
        fun recordRequestHeadersEnd() {
            if (requestStartTime > 0) {
                metricsData.requestTime = (SystemClock.uptimeMillis() - requestStartTime).toInt()
            }
        }

        fun requestEnd(size: Long) {
            if (requestStartTime > 0) {
                metricsData.requestTime = (SystemClock.uptimeMillis() - requestStartTime).toInt()
                requestStartTime = 0
                metricsData.requestSize = size
            }
        }

        fun markResponseStart() {
            responseStartTime = SystemClock.uptimeMillis()
        }

        /**
         * Times add up over several responses; the size is -1 when called from recordFailure.
         */
        fun responseEnd(size: Long) {
            if (responseStartTime > 0) {
                metricsData.responseTime += (SystemClock.uptimeMillis() - responseStartTime).toInt()
                responseStartTime = 0
                metricsData.respSize = size
            }
        }

        /**
         * Closes any response or DNS phase still open; each call does nothing when its start stamp
         * is already 0.
         */
        fun recordFailure() {
            responseEnd(-1)
            recordDnsEnd(DnsResult.create("", "", -2))
        }

        fun report(e: IOException? = null) {
            try {
                if (callStartTime > 0) {
                    callTime = SystemClock.uptimeMillis() - callStartTime
                }

                // A URL already set on metricsData is kept rather than replaced by the request
                // URL.
                if(metricsData.url.isEmpty()) {
                    metricsData.url = call.request().url().toString()
                }

                metricsData.code = resolveErrorCode(e, call, metricsData.httpCode)
                metricsData.host = call.request().url().host()
                metricsData.hostWithScheme = call.request().url().scheme() + "://" + metricsData.host
                metricsData.ttfb = connectTime
                metricsData.retry = retryCount
                metricsData.path = call.request().url().encodedPath()
                metricsData.totalTime = SystemClock.uptimeMillis() - callStartTime
                metricsData.exception = e

                this@MetricsMonitorListener.report(metricsData)
            } catch (e: Throwable) {
                KLog.e("MetricsMonitorListener", "Connect Host Failed", e)
            }
        }
    }

    /**
     * Synchronized because OkHttp can deliver events for different calls on different threads.
     */
    private val callMaps: MutableMap<Call, MonitorData> =
        Collections.synchronizedMap(ArrayMap<Call, MonitorData>())

    override fun callStart(call: Call) {
        callMaps[call] = MonitorData(call)
    }

    override fun callEnd(call: Call) {
        super.callEnd(call)
        callMaps.remove(call)?.report()
    }

    override fun callFailed(call: Call, ioe: IOException) {
        super.callFailed(call, ioe)
        // Open phases are closed before the entry is removed, so the report made with the
        // exception includes their times.
        callMaps[call]?.recordFailure()
        callMaps.remove(call)?.report(ioe)
    }

    override fun retry(call: Call) {
        callMaps[call]?.markRetry()
    }

    override fun dnsStart(call: Call, domainName: String) {
        // Before stamping the new start, any response or DNS timing still open from an earlier
        // attempt is closed.
        callMaps[call]?.recordFailure()
        callMaps[call]?.markDnsStart()
    }

    override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>?) {
        // The recorded type and IP come from DnsManager's lookup, not from the inetAddressList
        // OkHttp passes in.
        val dnsResult = DnsManager.instance.lookup(domainName)
        callMaps[call]?.recordDnsEnd(dnsResult)
    }

    override fun requestHeadersStart(call: Call) {
        super.requestHeadersStart(call)
        callMaps[call]?.markRequestStart()
    }

    override fun requestHeadersEnd(call: Call, request: Request) {
        super.requestHeadersEnd(call, request)
        callMaps[call]?.recordRequestHeadersEnd()
    }

    override fun responseHeadersStart(call: Call) {
        callMaps[call]?.markResponseStart()
    }

    override fun responseBodyEnd(call: Call?, byteCount: Long) {
        callMaps[call]?.responseEnd(byteCount)
    }

    override fun responseHeadersEnd(call: Call, response: Response) {
        super.responseHeadersEnd(call, response)
        callMaps[call]?.metricsData?.protocol = response.protocol()
        callMaps[call]?.metricsData?.httpCode = response.code()
        callMaps[call]?.metricsData?.contentType = response.header("Content-Type", "")?:""
        callMaps[call]?.metricsData?.traceId = response.header("Age", "")?:""
    }

    override fun requestBodyEnd(call: Call, byteCount: Long) {
        callMaps[call]?.requestEnd(byteCount)
    }

    override fun connectStart(call: Call?, address: InetSocketAddress?, proxy: Proxy?) {
        callMaps[call]?.markConnectStart()
    }

    override fun connectEnd(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy?, protocol: Protocol?) {
        callMaps[call]?.recordConnectEnd()
    }

    override fun connectionAcquired(call: Call, connection: Connection?) {
        callMaps[call]?.recordConnection(connection)
    }

    override fun connectFailed(call: Call?, address: InetSocketAddress?, proxy: Proxy?, protocol: Protocol?, e: IOException?) {
        callMaps[call]?.recordConnectEnd()
    }

    @SuppressLint("MissingPermission")
    private fun resolveErrorCode(e: IOException?, call: Call, i: Int) = when {
        call.isCanceled -> -6 // user
        e == null && i in 200..299 -> 0
        e == null && i > 0 -> i  // http code
        e is UnknownHostException -> when {
            !NetworkUtils.isNetworkAvailable(BasicConfig.getInstance().appContext) -> -9
            else -> -7
        }
        !NetworkUtils.isNetworkAvailable(BasicConfig.getInstance().appContext) -> -8
        e is ConnectException -> -1
        e is ConnectTimeoutException -> -11
        e is SocketTimeoutException -> when {
            // A socket timeout whose message contains "failed to connect to" gets the same code as
            // ConnectTimeoutException.
            e.message?.contains("failed to connect to") == true -> -11
            else -> -3
        }
        e is SSLException -> -4
        e is SocketException -> -10
        else -> -2 // unknown
    }

    /**
     * Reporter exceptions are caught and logged so a failing reporter cannot break request
     * handling.
     */
    override fun report(data: MetricsData) {
        try {
            reporter.report(data)
        } catch (e: Throwable) {
            KLog.e("MetricsMonitorListener", "report failed?", e)
        }
    }

    /**
     * Runtime retention keeps the annotation readable through reflection.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class NetworkScenes
}
