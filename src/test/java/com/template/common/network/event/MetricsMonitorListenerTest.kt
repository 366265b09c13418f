/*
 * Sends one call through the common-params API client to a server that answers 500. It then checks
 * HiidoSDK's recorded reports: exactly one speed report for the URL without its query, carrying
 * the codes, retry count and address, and a matching return-code report.
 */
package com.template.common.network.event

import com.template.util.http.LocalServer
import com.template.util.http.OkhttpClientMgr
import com.yy.hiidostatis.api.HiidoSDK
import okhttp3.Request
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Request metrics of the API client the start builds (NetworkInit), as every repository uses it. */
@RunWith(RobolectricTestRunner::class)
class MetricsMonitorListenerTest {

    @Test
    fun eachCallIsReportedOnceWithItsRetriesAndAddress() {
        LocalServer().use { server ->
            server.reply("500 Server Error", "{}")
            val client = OkhttpClientMgr.getIns().getOkHttpClient(OkhttpClientMgr.TYPE_COMMON_PRARMS_API)
            client.newCall(Request.Builder().url(server.url() + "/metrics?a=1").build()).execute().close()

            // the query is dropped from the reported url
            val reports = HiidoSDK.reports().filter { it.startsWith("srcData/50234 ${server.url()}/metrics HttpSpeed ") }
            assertTrue(HiidoSDK.reports().toString(), reports.size == 1)
            for (field in listOf("code=500", "httpCode=500", "retry=2", "dnsIp=127.0.0.1", "dnsType=6")) {
                assertTrue(reports[0], reports[0].contains(field))
            }
            // The fourth space-separated field of the speed report is reused here, so both reports
            // must carry the same value there.
            assertTrue(HiidoSDK.reports().contains("returnCode/50262 ${server.url()}/metrics " + reports[0].split(" ")[3] + " 500"))
        }
    }
}
