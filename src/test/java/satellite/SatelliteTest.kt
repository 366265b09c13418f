/*
 * Robolectric tests of the tracking library. The first test initialises Satellite with a host
 * whose uploader adds each PageRecord to a queue. It then reads the records made by the start, by
 * an activity being resumed and paused, and by a tracked button. The second test feeds an
 * EventBatcher directly and checks that records are held until three have arrived, then passed on
 * in order. Queue reads wait with timeouts so records delivered later are still seen.
 */
package satellite

import android.app.Activity
import android.app.Application
import android.content.Context
import android.widget.Button
import android.widget.LinearLayout
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import satellite.tracking.com.config.EventBatcher
import satellite.tracking.com.config.EventUploader
import satellite.tracking.com.event.PageRecord
import satellite.tracking.com.lifecycle.SatelliteHost
import satellite.yy.com.Satellite

/** Page and click tracking: records reach the host's uploader one by one. */
@RunWith(RobolectricTestRunner::class)
class SatelliteTest {

    @Test
    fun startPagesAndClicksAreUploaded() {
        val app = RuntimeEnvironment.getApplication()
        val uploaded = LinkedBlockingQueue<PageRecord>()
        Satellite.INSTANCE.init(object : SatelliteHost {
            override fun getRuntimeConfig(): EventUploader = EventUploader { uploaded.add(it) }
            override fun registerActivityLifecycleCallbacks(callback: Application.ActivityLifecycleCallbacks) =
                    app.registerActivityLifecycleCallbacks(callback)
            override fun getAppId(): String = "app"
            override fun getDeviceId(): String = "device"
            override fun getApplicationContext(): Context = app
            override fun getChannel(): String = "test"
        }, 60000, 1)
        // Fails with NullPointerException if no record arrives within 5 seconds.
        fun next(): PageRecord = uploaded.poll(5, TimeUnit.SECONDS)!!

        // The first record, type 1, comes from init itself before any activity exists.
        assertEquals(1, next().pageType)
        // setup() creates, starts and resumes the activity, and pause() then pauses it.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().pause().get()
        // Collects records until 500 ms pass with none. containsAll allows other types in between
        // and either order of 20 and 21.
        val types = generateSequence { uploaded.poll(500, TimeUnit.MILLISECONDS) }.map { it.pageType }.toList()
        assertTrue(types.toString(), types.containsAll(listOf(20, 21)))

        val row = LinearLayout(activity)
        val button = Button(activity)
        // The tracked button is the row's second child, after another button.
        row.addView(Button(activity))
        row.addView(button)
        Satellite.INSTANCE.trackView(button, null)
        val click = next()
        // The button alone, with no activity change, yields a record of type 30.
        assertEquals(30, click.pageType)
    }

    @Test
    fun recordsWaitUntilTheBatchIsFull() {
        val uploaded = LinkedBlockingQueue<PageRecord>()
        // The uploader is set before the first event, so no record is tracked without one.
        val batcher = EventBatcher(60000, 3).apply { setUploader(EventUploader { uploaded.add(it) }) }
        batcher.trackEvent(PageRecord(61))
        batcher.trackEvent(PageRecord(60))
        // Two records are fewer than three, so none is handed on within 500 ms.
        assertNull(uploaded.poll(500, TimeUnit.MILLISECONDS))
        batcher.trackEvent(PageRecord(61))
        // The third record releases all three, in the order tracked: 61, 60, 61.
        assertEquals(listOf(61, 60, 61), List(3) { uploaded.poll(5, TimeUnit.SECONDS)!!.pageType })
    }
}
