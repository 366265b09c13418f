/*
 * Starts a local HTTP server for each test and checks that an api interface created by the HTTP
 * service turns its methods into real requests. Each test builds a request from FileTransferApi
 * and passes it to run, which blocks until the async callback answers. The test then checks the
 * body text, the failure, or the Range header the server recorded.
 */
package tv.athena.http

import com.sun.net.httpserver.HttpServer
import java.io.InputStream
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tv.athena.util.AppContexts
import tv.athena.core.axis.Axis
import tv.athena.filetransfer.impl.api.FileTransferApi
import tv.athena.http.api.IHttpService
import tv.athena.http.api.IRequest
import tv.athena.http.api.IResponse
import tv.athena.http.api.callback.ICallback

/** Requests built from an annotated api interface, against a server on this machine. */
@RunWith(RobolectricTestRunner::class)
class HttpServiceTest {
    private lateinit var server: HttpServer
    /**
     * The /file handler writes this on the server's thread on each request, so after two requests
     * it holds the Range header of the second. It is null when the request sent no Range.
     */
    private var rangeSeen: String? = null

    @Before
    fun startServer() {
        // set by the app start; a test run without it sets it here
        if (AppContexts.sAppContext == null) {
            AppContexts.init(RuntimeEnvironment.getApplication())
        }
        // Port 0 lets the system pick a free port, which the tests read back from server.address.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/file") { exchange ->
            rangeSeen = exchange.requestHeaders.getFirst("Range")
            val body = "file body".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.createContext("/missing") { exchange ->
            exchange.sendResponseHeaders(404, -1)
            exchange.close()
        }
        server.start()
    }

    @After
    fun stopServer() {
        server.stop(0)
    }

    private fun run(request: IRequest<InputStream>): Pair<String?, Throwable?> {
        // enqueue answers on another thread, and the latch blocks run until either callback fires.
        // Awaiting it also makes the captured text and error visible here.
        val done = CountDownLatch(1)
        var text: String? = null
        var error: Throwable? = null
        request.enqueue(object : ICallback<InputStream> {
            override fun onResponse(response: IResponse<InputStream>) {
                text = response.result?.bufferedReader()?.readText()
                done.countDown()
            }

            override fun onFailure(request: IRequest<InputStream>, t: Throwable?) {
                error = t
                done.countDown()
            }
        })
        // If neither callback fires within ten seconds, the test fails instead of hanging.
        assertTrue(done.await(10, TimeUnit.SECONDS))
        return Pair(text, error)
    }

    @Test
    fun apiInterfaceDownloadsWithHeaders() {
        val api = Axis.getService(IHttpService::class.java)!!.create(FileTransferApi::class.java)
        val base = "http://127.0.0.1:${server.address.port}"
        assertEquals("file body", run(api.downloadFile("$base/file")).first)
        // The handler ignores the Range and sends the whole body, so the text is still "file body"
        // and only the recorded header shows the difference.
        assertEquals("file body", run(api.downloadContinueFile("$base/file", "bytes=3-")).first)
        assertEquals("bytes=3-", rangeSeen)
    }

    @Test
    fun errorStatusIsAFailure() {
        val api = Axis.getService(IHttpService::class.java)!!.create(FileTransferApi::class.java)
        val (text, error) = run(api.downloadFile("http://127.0.0.1:${server.address.port}/missing"))
        assertEquals(null, text)
        // A 404 reaches onFailure rather than onResponse, and the failure message carries the
        // status code.
        assertTrue(error.toString(), error!!.message!!.contains("404"))
    }
}
