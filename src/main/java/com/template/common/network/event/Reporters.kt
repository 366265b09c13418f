/*
 * Turns one MetricsData record into a flat string map and hands it to HiidoSDK twice: once through
 * reportSrcData, with the map and total time keyed by the url cut before its query string, and
 * once through reportReturnCode, with the outcome code. The three MetricsReporter objects share
 * this shape. They differ in their numeric ids, category label, the extra keys they add, what they
 * pass to the return-code call and what they log. Network type, country and the protocol for the
 * host are read when report runs, and no state is kept between calls.
 */
package com.template.common.network.event

import com.template.common.network.HttpProtocolMgr
import com.template.util.IActivityLifecycleService
import com.template.util.RuntimeContext
import com.template.util.http.HttpParamHelper
import com.yy.hiidostatis.api.HiidoSDK
import tv.athena.core.axis.Axis
import tv.athena.klog.api.KLog
import tv.athena.util.NetworkUtil2
import java.net.URLEncoder

object Reporters {

    /**
     * Image reporter. Its return-code call groups by data.hostWithScheme rather than by the cut
     * url.
     */
    val IMAGE_REPORTER = object : MetricsReporter {
        override fun report(data: MetricsData) {
            val url = HttpMonitorUtils.getUrlPrefix(data.url)
            // errMsg and extra are URL-encoded as UTF-8 so any separators inside them stay inside
            // one value, and a null exception message becomes an empty string. With several pairs,
            // mapOf keeps insertion order, so the logged map lists keys in this order.
            val map = mapOf(
                "dns" to "${data.connectTime}",
                "dnsIp" to data.dnsIp,
                "dnsType" to "${data.dnsType}",
                "client" to data.client,
                "ttfb" to "${data.scenes}",
                "connect" to "${data.dnsTime}",
                "request" to "${data.requestTime}",
                "reqSize" to "${data.requestSize}",
                "response" to "${data.responseTime}",
                "respSize" to "${data.respSize}",
                "code" to "${data.code}",
                "httpCode" to "${data.httpCode}",
                "errMsg" to URLEncoder.encode("${data.exception?.message ?: ""}", "utf-8"),
                "network" to "${NetworkUtil2.getNetworkType(RuntimeContext.getApplicationContext())}",
                "requestProtocol" to HttpProtocolMgr.getProtocolForHost(data.host),
                "country" to HttpParamHelper.getCountry(),
                "waitTime" to "${data.ttfb}",
                "callTime" to "${data.totalTime}",
                "address" to data.address,
                "age" to data.traceId,
                "experiment" to "",
                "contentType" to data.contentType,
                "extra" to URLEncoder.encode(data.extra, "utf-8"),
                "protocol" to "${data.protocol ?: ""}"
            )

            HiidoSDK.instance()
                .reportSrcData(50249, url, "Image", data.totalTime, map)
            HiidoSDK.instance().reportReturnCode(
                50263,
                data.hostWithScheme,
                data.totalTime,
                "${data.code}"
            )
            // Only failed calls (nonzero code) are logged here, and the log uses the full url with
            // its query.
            if (data.code != 0) {
                KLog.d("MetricsMonitor-Image", "report Image : URL:${data.url} Time: ${data.totalTime}  Extra: $map ")
            }

            // A successful call whose url contains both "vdefault" and "/webp" logs url, totalTime
            // minus ttfb, and response size, comma-separated. For example, totalTime 300 and ttfb
            // 120 log 180.
            if (data.url.contains("vdefault") && data.url.contains("/webp") && data.code == 0) {
                KLog.d(
                    "TestImageSpeed",
                    "${data.url},${data.totalTime - data.ttfb},${data.respSize}"
                )
            }

        }
    }

    /**
     * Download reporter. It builds the same map as the image reporter without "extra", uses its
     * own ids and the "Download" label, and also groups return codes by hostWithScheme.
     */
    val DOWNLOAD_REPORTER = object : MetricsReporter {
        override fun report(data: MetricsData) {
            val url = HttpMonitorUtils.getUrlPrefix(data.url)
            val map = mapOf(
                "dns" to "${data.connectTime}",
                "dnsIp" to data.dnsIp,
                "dnsType" to "${data.dnsType}",
                "client" to data.client,
                "ttfb" to "${data.scenes}",
                "connect" to "${data.dnsTime}",
                "request" to "${data.requestTime}",
                "reqSize" to "${data.requestSize}",
                "response" to "${data.responseTime}",
                "respSize" to "${data.respSize}",
                "code" to "${data.code}",
                "httpCode" to "${data.httpCode}",
                "errMsg" to URLEncoder.encode("${data.exception?.message ?: ""}", "utf-8"),
                "network" to "${NetworkUtil2.getNetworkType(RuntimeContext.getApplicationContext())}",
                "requestProtocol" to HttpProtocolMgr.getProtocolForHost(data.host),
                "country" to HttpParamHelper.getCountry(),
                "waitTime" to "${data.ttfb}",
                "callTime" to "${data.totalTime}",
                "address" to data.address,
                "contentType" to data.contentType,
                "age" to data.traceId,
                "experiment" to "",
                "protocol" to "${data.protocol ?: ""}"
            )
            HiidoSDK.instance()
                .reportSrcData(50251, url, "Download", data.totalTime, map)
            HiidoSDK.instance().reportReturnCode(
                50250,
                data.hostWithScheme,
                data.totalTime,
                "${data.code}"
            )
            // Unlike the image reporter, this logs every report, and it logs the cut url.
            KLog.i("MetricsMonitor-Download", "report Download: URL:$url Time: ${data.totalTime}  Extra: $map ")
        }
    }

    /**
     * Default reporter, labelled "HttpSpeed". It adds exception class, retry count and two app
     * lifecycle flags, and passes the cut url rather than the host to reportReturnCode.
     */
    val DEFAULT_REPORTER = object : MetricsReporter {
        override fun report(data: MetricsData) {
            val url = HttpMonitorUtils.getUrlPrefix(data.url)
            // exStr is empty without an exception, otherwise simple class name, a space, the
            // message and a trailing space, e.g. "SocketTimeoutException timeout ". A null message
            // is printed as "null" by the string template.
            val exStr = if (data.exception == null) {
                ""
            } else {
                "${data.exception?.javaClass?.simpleName} ${data.exception?.message} "
            }
            // The lifecycle service is looked up through Axis once per flag. When it is not
            // registered, appIsBackground falls back to true and appIsForegroundLaunch to false.
            val map = mapOf(
                "dns" to "${data.connectTime}",
                "dnsIp" to data.dnsIp,
                "dnsType" to "${data.dnsType}",
                "client" to data.client,
                "ttfb" to "${data.scenes}",
                "connect" to "${data.dnsTime}",
                "request" to "${data.requestTime}",
                "reqSize" to "${data.requestSize}",
                "response" to "${data.responseTime}",
                "respSize" to "${data.respSize}",
                "code" to "${data.code}",
                "httpCode" to "${data.httpCode}",
                "errMsg" to URLEncoder.encode(exStr, "utf-8"),
                "traceId" to data.age,
                "scenes" to data.waitTime,
                "network" to "${NetworkUtil2.getNetworkType(RuntimeContext.getApplicationContext())}",
                "callTime" to "${data.totalTime}",
                "country" to HttpParamHelper.getCountry(),
                "requestProtocol" to HttpProtocolMgr.getProtocolForHost(data.host),
                "waitTime" to "${data.ttfb}",
                "appIsBackground" to "${Axis.getService(IActivityLifecycleService::class.java)?.getAppIsBackGround() ?: true}",
                "appIsForegroundLaunch" to "${Axis.getService(IActivityLifecycleService::class.java)?.getAppForegroundLaunch() ?: false}",
                "address" to data.address,
                "contentType" to data.contentType,
                "retry" to "${data.retry}",
                "extra" to URLEncoder.encode(data.extra, "utf-8"),
                "experiment" to "",
                "protocol" to "${data.protocol ?: ""}"
            )

            HiidoSDK.instance()
                .reportSrcData(50234, url, "HttpSpeed", data.totalTime, map)
            // The return code is sent as a string, so a code of 0 is reported as "0".
            HiidoSDK.instance()
                .reportReturnCode(50262, url, data.totalTime, "${data.code}")
            KLog.i("MetricsMonitor-Basic", "report: URL:$url Time: ${data.totalTime}  Extra: $map ")
        }
    }
}
