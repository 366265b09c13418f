/*
 * Checks ActivityLifecycleImpl in two ways: as the service Axis returns, and as a fresh instance
 * registered by hand on the Robolectric application. Activities are driven through setup, pause,
 * stop and destroy with Robolectric controllers. After each step the test reads the service's
 * activities list, its appIsBackGround flag and existOtherMainActivityInTask.
 */
package com.template.list.home

import android.app.Activity
import com.template.util.IActivityLifecycleService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tv.athena.core.axis.Axis

/** The activity-lifecycle service as the main process finds it through Axis. */
@RunWith(RobolectricTestRunner::class)
class ActivityLifecycleImplTest {

    /**
     * The duplicate check below looks at two instances of this one nested class.
     */
    class MainActivity : Activity()

    @Test
    fun serviceFoundThroughAxisTracksActivities() {
        val service = Axis.getService(IActivityLifecycleService::class.java)
        assertTrue(service is ActivityLifecycleImpl)
        /**
         * This probe activity shows whether the service already hears lifecycle events on this
         * application. It registers only if it does not, so events are not counted twice.
         */
        val probe = Robolectric.buildActivity(Activity::class.java).setup()
        if (!service!!.activities.contains(probe.get())) {
            // the main-process start has not registered it on this run's application
            service.registerActivityLifecycle(RuntimeEnvironment.getApplication())
        }
        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        /**
         * Uses a count by identity, so registering twice would show up here as 2.
         */
        assertEquals(1, service.activities.count { it === controller.get() })
        controller.pause().stop().destroy()
        assertFalse(service.activities.contains(controller.get()))
    }

    @Test
    fun foregroundCountAndDuplicateMainActivity() {
        val service = ActivityLifecycleImpl()
        service.registerActivityLifecycle(RuntimeEnvironment.getApplication())
        // A fresh service sees no started activity, so it reports background.
        assertTrue(service.appIsBackGround)
        val first = Robolectric.buildActivity(MainActivity::class.java).setup()
        assertFalse(service.appIsBackGround)
        // the activity itself does not count as another MainActivity
        assertFalse(service.existOtherMainActivityInTask(first.get()))
        val second = Robolectric.buildActivity(MainActivity::class.java).setup()
        assertTrue(service.existOtherMainActivityInTask(second.get()))
        // The app counts as background again only after both activities have stopped.
        first.pause().stop()
        second.pause().stop()
        assertTrue(service.appIsBackGround)
    }
}
