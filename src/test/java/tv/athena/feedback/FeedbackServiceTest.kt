/*
 * Tests of the feedback module. The first test opens the feedback screen through IFeedbackService
 * from an activity, fills in content and contact, submits, and inspects the multipart body a local
 * HttpServer receives. The second test calls FeedbackEventBroadcastreceiver directly. It checks
 * that a flush request from another process name gets a response broadcast carrying the task id
 * and origin, and that a request sent by its own process gets none. Before each test, startedApp
 * sets the app context and applies the log service's configuration.
 */
package tv.athena.feedback

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.template.feedback.R
import com.template.util.widget.SimpleFragmentActivity
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tv.athena.core.axis.Axis
import tv.athena.feedback.hide.FeedbackServiceImpl
import tv.athena.feedback.hide.logflush.FeedbackEventBroadcastreceiver
import tv.athena.klog.api.ILogService
import tv.athena.klog.api.KLog
import tv.athena.util.AppContexts

@RunWith(RobolectricTestRunner::class)
class FeedbackServiceTest {

    @Before
    fun startedApp() {
        // set by the app start; a test run without it sets it here
        if (AppContexts.sAppContext == null) {
            AppContexts.init(RuntimeEnvironment.getApplication())
        }
        // Applies the log configuration before the tests log with KLog or ask for a flush.
        Axis.getService(ILogService::class.java)!!.config().apply()
    }

    @Test
    fun feedbackFormGoesUpWithTheLogs() {
        val bodies = LinkedBlockingQueue<String>()
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/upload") { exchange ->
            bodies.add(exchange.requestBody.readBytes().toString(Charsets.ISO_8859_1))
            // A length of -1 sends the 200 with no body.
            exchange.sendResponseHeaders(200, -1)
            exchange.close()
        }
        server.start()
        try {
            // A static URL, set before submit so the form goes to this server's /upload.
            FeedbackServiceImpl.uploadUrl = "http://127.0.0.1:${server.address.port}/upload"
            // Writes a log line before the screen opens, so the logs hold something for the
            // upload.
            KLog.i("FeedbackServiceTest", "a line for the upload")
            // as the settings screen opens it
            val settings = Robolectric.buildActivity(Activity::class.java).setup().get()
            Axis.getService(mt.service.feedback.IFeedbackService::class.java)!!.toFeedbackActivity(settings)
            val screen = Robolectric.buildActivity(SimpleFragmentActivity::class.java,
                    shadowOf(settings).nextStartedActivity).setup().get()
            screen.findViewById<EditText>(R.id.content_et).setText("it broke")
            screen.findViewById<EditText>(R.id.contact_info_et).setText("me@x")
            screen.findViewById<View>(R.id.submit_tv).performClick()
            // Waits up to 15 seconds; poll returns null on timeout, which the next assertion
            // reports.
            val body = bodies.poll(15, TimeUnit.SECONDS)
            assertNotNull("nothing uploaded", body)
            // The whole body is the failure message. The form must carry the app id and both texts
            // the test typed in.
            assertTrue(body, body!!.contains("\"appId\":\"funnyvideo-android\"") && body.contains("it broke") && body.contains("me@x"))
            // The logs must travel as a file part named feedback_logs.zip.
            assertTrue(body, body.contains("filename=\"feedback_logs.zip\""))
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun otherProcessAsksAndIsAnswered() {
        val app = RuntimeEnvironment.getApplication()
        // sProcessName may be empty in a test run; the package name is then used and stored, so
        // the receiver compares against the same name.
        val me = AppContexts.sProcessName.ifEmpty { app.packageName }
        AppContexts.sProcessName = me
        // Both sender and origin are "<name>:upload", a process other than this one, with task id
        // 7.
        FeedbackEventBroadcastreceiver().onReceive(app, Intent(FeedbackEventBroadcastreceiver.FEEDBACK_START_FLUSH_LOG_ACTION)
                .putExtra(FeedbackEventBroadcastreceiver.EXTRA_FLUSH_TASK_ID, 7)
                .putExtra(FeedbackEventBroadcastreceiver.EXTRA_SEND_PROCESS, "$me:upload")
                .putExtra(FeedbackEventBroadcastreceiver.EXTRA_ORIGIN_PROCESS, "$me:upload"))
        // copies: the end of the flush is sent from a background thread meanwhile
        val sent = ArrayList(shadowOf(app).broadcastIntents)
        // The last response broadcast is the one this request produced.
        val response = sent.last { it.action == FeedbackEventBroadcastreceiver.FEEDBACK_RESPONSE_START_FLUSH_LOG_ACTION }
        assertEquals(7, response.getIntExtra(FeedbackEventBroadcastreceiver.EXTRA_FLUSH_TASK_ID, 0))
        assertEquals("$me:upload", response.getStringExtra(FeedbackEventBroadcastreceiver.EXTRA_ORIGIN_PROCESS))
        // its own broadcasts are not answered
        val answers = { ArrayList(shadowOf(app).broadcastIntents).count { it.action == FeedbackEventBroadcastreceiver.FEEDBACK_RESPONSE_START_FLUSH_LOG_ACTION } }
        val before = answers()
        // This time the sender and origin are the receiver's own name, and no task id is given.
        FeedbackEventBroadcastreceiver().onReceive(app, Intent(FeedbackEventBroadcastreceiver.FEEDBACK_START_FLUSH_LOG_ACTION)
                .putExtra(FeedbackEventBroadcastreceiver.EXTRA_SEND_PROCESS, me)
                .putExtra(FeedbackEventBroadcastreceiver.EXTRA_ORIGIN_PROCESS, me))
        // No new response broadcast was sent for a request from its own process.
        assertEquals(before, answers())
    }
}
