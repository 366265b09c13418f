/*
 * Drives the settings screen's festival switch end to end. Before each test a stub calendar
 * provider is registered under the calendar authority, a config with one festival is written,
 * existing festival entries are removed and calendar permissions are granted. The test clicks the
 * switch, waits for the worker thread's inserts and for the reminder row to become visible, checks
 * the event's title and start time, then clicks the row and checks the festival names handed to
 * the list screen. Afterwards the entries are removed again, the reminder setting is set open and
 * the config dropped.
 */
package com.template.common.festival

import android.Manifest
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Looper
import android.provider.CalendarContract
import android.view.View
import com.ai.fly.settings.festival.IFestivalService
import com.template.common.R
import com.template.common.setting.SettingActivity
import com.template.util.pref.SharedPreferencesUtils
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
import tv.athena.core.axis.Axis

/** The festival switch of the settings writes the configured festivals to the calendar and lists them. */
@RunWith(RobolectricTestRunner::class)
class FestivalServiceImplTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val config get() = SharedPreferencesUtils.getSharedPreferences(app, "biugo_speed_up_config", Context.MODE_PRIVATE)
    private val service get() = Axis.getService(IFestivalService::class.java)!!

    /**
     * Polls for up to five seconds. Each round drains the main looper so posted results land, and
     * the 10 ms sleep lets the worker thread progress; the final assert fails the test if the
     * condition never held.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(condition())
    }

    /** The device calendar. */
    class Calendar : ContentProvider() {
        companion object {
            // the service inserts on a worker thread while the test reads
            val inserted = java.util.concurrent.CopyOnWriteArrayList<Pair<Uri, ContentValues>>()
        }

        /**
         * Drops the query so the stored URI can be compared with Events.CONTENT_URI. The returned
         * id equals the list size, so the first insert gets id 1.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri {
            val plain = uri.buildUpon().clearQuery().build()
            inserted.add(Pair(plain, values!!))
            return ContentUris.withAppendedId(plain, inserted.size.toLong())
        }

        override fun onCreate() = true
        /**
         * Reads answer null and updates and deletes touch 0 rows; only inserts are recorded.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor? = null
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun getType(uri: Uri): String? = null
    }

    @Before
    fun configured() {
        Calendar.inserted.clear()
        // Registered before any activity starts so that the service's calendar writes reach this
        // stub.
        Robolectric.setupContentProvider(Calendar::class.java, CalendarContract.AUTHORITY)
        // One festival; its feast_date is the epoch-millisecond value that the test later expects
        // as DTSTART.
        config.edit().putString("shell_festival_notification",
                "[{\"feast_name\":\"Diwali\",\"feast_desc\":\"lights\",\"feast_date\":1700000000000}]").commit()
        // Clears festival entries left by earlier runs, because the switch reflects what is
        // already there.
        service.removeIndiaFestival(app, null)
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR)
    }

    @After
    fun switchedOff() {
        service.removeIndiaFestival(app, null)
        service.setIndiaFestivalReminderOpen(true)
        config.edit().remove("shell_festival_notification").commit()
    }

    @Test
    fun switchOnAddsTheFestivalsToTheCalendarAndTheListShowsThem() {
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val switch = settings.findViewById<View>(R.id.festivalSwitchIv)
        Thread.sleep(510) // the settings' double-click guard runs on the wall clock
        shadowOf(Looper.getMainLooper()).idle() // the switch shows the calendar state first
        switch.performClick()
        assertTrue(switch.isSelected)
        val row = settings.findViewById<View>(R.id.festivalReminderRl)
        // A function rather than a list, so each call reads the latest inserts; inserts under
        // other URIs are filtered out.
        val events = { Calendar.inserted.filter { it.first == CalendarContract.Events.CONTENT_URI }.map { it.second } }
        waitUntil { events().isNotEmpty() && row.visibility == View.VISIBLE }

        assertEquals(listOf("Diwali"), events().map { it.getAsString(CalendarContract.Events.TITLE) })
        // The configured feast_date passes through unchanged as the event start.
        assertEquals(1700000000000L, events()[0].getAsLong(CalendarContract.Events.DTSTART))

        // Waits past the double-click guard again, because the switch click has just used it.
        Thread.sleep(510)
        row.performClick()
        // The list screen was started from the activity, so it is read from the activity's shadow.
        val list = shadowOf(settings).nextStartedActivity
        assertEquals(FestivalReminderActivity::class.java.name, list.component!!.className)
        assertEquals(arrayListOf("Diwali"), list.getStringArrayListExtra("festival_list"))
    }
}
