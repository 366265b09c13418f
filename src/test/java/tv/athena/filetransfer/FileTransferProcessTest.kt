/*
 * Tests of FileTransferProcess driven through its Messenger. A local HttpServer serves a whole
 * file, a chunked 206 tail for a resumed download, and an upload endpoint. The upload endpoint
 * answers "stored" only when the body holds both the file text and the form key k1. send creates a
 * new service, posts one message (what 2001 for a download, 2002 for an upload), and runs the main
 * looper until a reply whose bundle_respond3 is 1006 or 1007 arrives. busyOnce gives the first
 * "?busy" upload a 408, so a repeated attempt can be checked.
 */
package tv.athena.filetransfer

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.atomic.AtomicBoolean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tv.athena.filetransfer.api.DownloadInfo
import tv.athena.filetransfer.api.UploadInfo
import tv.athena.filetransfer.impl.service.FileTransferProcess
import tv.athena.util.AppContexts

/** Downloads through the transfer service's Messenger, as its client sends them. */
@RunWith(RobolectricTestRunner::class)
class FileTransferProcessTest {
    /**
     * Created anew in startServer before each test and stopped after it.
     */
    private lateinit var server: HttpServer
    /**
     * JUnit makes a new instance per test, so this starts true each time. getAndSet lets exactly
     * one busy request get the 408.
     */
    private val busyOnce = AtomicBoolean(true)

    @Before
    fun startServer() {
        // set by the app start; a test run without it sets it here
        if (AppContexts.sAppContext == null) {
            AppContexts.init(RuntimeEnvironment.getApplication())
        }
        // Port 0 takes any free port; the tests read it back from server.address.port when
        // building URLs.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/a.txt") { exchange ->
            val body = "downloaded".toByteArray()
            // The exact length is sent, so the client receives a content length.
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.createContext("/rest") { exchange ->
            // the rest of a resumed download, sent chunked: no content-length
            exchange.sendResponseHeaders(206, 0)
            // The partial file already holds "down"; appending "loaded" gives "downloaded", 4 + 6
            // = 10 characters.
            exchange.responseBody.use { it.write("loaded".toByteArray()) }
        }
        server.createContext("/up") { exchange ->
            if (exchange.requestURI.query == "busy" && busyOnce.getAndSet(false)) {
                // a server too busy for the first try: 408, which the client tries once again
                exchange.requestBody.readBytes()
                exchange.sendResponseHeaders(408, -1)
                exchange.close()
                return@createContext
            }
            // Read as ISO-8859-1 so every byte of the multipart body maps to a char for
            // contains().
            val body = exchange.requestBody.readBytes().toString(Charsets.ISO_8859_1)
            // "bad" if either the file text or the form key is missing. Seeing "stored" therefore
            // shows that both parts arrived in the same attempt.
            val answer = (if (body.contains("upload me") && body.contains("k1")) "stored" else "bad").toByteArray()
            exchange.sendResponseHeaders(200, answer.size.toLong())
            exchange.responseBody.use { it.write(answer) }
        }
        server.start()
    }

    @After
    fun stopServer() {
        server.stop(0)
    }

    /**
     * The third DownloadInfo argument, "a.txt", is the name the file gets in dir.
     */
    private fun download(url: String, dir: File): Bundle =
            send(2001, Bundle().apply { putParcelable("download_info", DownloadInfo(url, dir.path, "a.txt")) })

    private fun send(what: Int, data: Bundle): Bundle {
        // A fresh service per call; create() runs its onCreate before onBind.
        val service = Robolectric.buildService(FileTransferProcess::class.java).create().get()
        val answers = ArrayList<Bundle>()
        // The reply data is copied because a Message's Bundle can be reused once the handler
        // returns. Returning true marks the message handled.
        val reply = Messenger(Handler(Looper.getMainLooper()) { answers.add(Bundle(it.data)); true })
        Messenger(service.onBind(Intent())).send(Message.obtain(null, what).apply {
            this.data = data
            replyTo = reply
        })
        val end = System.currentTimeMillis() + 10000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            // Replies with other codes are passed over; the first 1006 or 1007 ends the wait.
            answers.firstOrNull { it.getInt("bundle_respond3") in listOf(1006, 1007) }?.let { return it }
            // The 10-second limit uses the wall clock while the main looper is idled each round.
            assertTrue("no answer of the transfer service", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    @Test
    fun downloadIsWrittenAndAnswered() {
        val dir = File(RuntimeEnvironment.getApplication().cacheDir, "dl")
        val url = "http://127.0.0.1:${server.address.port}/a.txt"
        val answer = download(url, dir)
        // 1006 comes back with the URL in bundle_respond1 and the written file's path in
        // bundle_respond_msg.
        assertEquals(1006, answer.getInt("bundle_respond3"))
        assertEquals(url, answer.getString("bundle_respond1"))
        assertEquals("downloaded", File(answer.getString("bundle_respond_msg")).readText())
        // The .tmp file used while downloading is gone once the download finishes.
        assertTrue(!File(dir, "a.txt.tmp").exists())
    }

    @Test
    fun httpErrorIsAnsweredAsFailure() {
        val dir = File(RuntimeEnvironment.getApplication().cacheDir, "dl2")
        // The server has no context for /none, so it answers with a 404.
        val answer = download("http://127.0.0.1:${server.address.port}/none", dir)
        assertEquals(1007, answer.getInt("bundle_respond3"))
        // The failed download leaves no a.txt in the folder.
        assertTrue(!File(dir, "a.txt").exists())
    }

    @Test
    fun resumedDownloadWithoutLengthAppendsTheRest() {
        val dir = File(RuntimeEnvironment.getApplication().cacheDir, "dl3").apply { mkdirs() }
        // A partial download under the .tmp name that the finished download in the first test no
        // longer leaves.
        File(dir, "a.txt.tmp").writeText("down")
        // The only difference from download is the fourth argument, true.
        val info = DownloadInfo("http://127.0.0.1:${server.address.port}/rest", dir.path, "a.txt", true)
        val answer = send(2001, Bundle().apply { putParcelable("download_info", info) })
        assertEquals(1006, answer.getInt("bundle_respond3"))
        assertEquals("downloaded", File(dir, "a.txt").readText())
    }

    private fun upload(path: String): Bundle {
        // The same cache file is rewritten on each call with the text the server looks for.
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "up.txt").apply { writeText("upload me") }
        val url = "http://127.0.0.1:${server.address.port}$path"
        // One part (file path, text/plain, field "file", name up.txt) plus the form field k1 = v1.
        val info = UploadInfo(url, listOf(UploadInfo.UploadPart(file.path, "text/plain", "file", "up.txt")),
                hashMapOf("k1" to "v1"))
        return send(2002, Bundle().apply { putParcelable("upload_info", info) })
    }

    @Test
    fun uploadPostsThePartsAndAnswersTheReply() {
        val answer = upload("/up")
        assertEquals(1006, answer.getInt("bundle_respond3"))
        // bundle_respond_msg carries the server's reply text.
        assertEquals("stored", answer.getString("bundle_respond_msg"))
    }

    @Test
    fun uploadTriedAgainSendsTheWholeBodyAgain() {
        // The first attempt gets the 408. "stored" on the next one shows the retry sent both the
        // file and the form field again.
        assertEquals("stored", upload("/up?busy").getString("bundle_respond_msg"))
    }
}
