/*
 * Checks the notification-permission prompt on the main screen. With notifications disabled and
 * the first-record time set four days back, the first main screen shows the confirm dialog, and
 * its confirm button opens the app's notification settings for this package. A second main screen
 * in the same test shows no dialog, because the day's prompt is already recorded. Both record
 * preferences are cleared before and after each test, so each run starts as a first start.
 */
package com.template.common.notification

import android.app.NotificationManager
import android.content.Context
import android.provider.Settings
import android.view.View
import com.template.common.MainActivity
import com.template.common.R
import com.template.util.pref.SharedPrefUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The main screen asks for the notification permission from the fourth day after the first start, once a day. */
@RunWith(RobolectricTestRunner::class)
class NotificationGuideManagerTest {

    @Before
    @After
    fun noRecord() {
        SharedPrefUtils.remove("sp_first_record_time")
        SharedPrefUtils.remove("sp_record_day")
    }

    @Test
    fun mainScreenAsksOnceADayAndOpensTheNotificationSettings() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).setNotificationsEnabled(false)
        // 4 × 86,400,000 ms puts the first record four days before now.
        SharedPrefUtils.put("sp_first_record_time", System.currentTimeMillis() - 4 * 86400000L)

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Runs work posted during setup before looking for the dialog.
        ShadowLooper.idleMainLooper()
        val dialog = main.supportFragmentManager.findFragmentByTag("confirm_dialog")
        assertNotNull(dialog)
        dialog!!.view!!.findViewById<View>(R.id.tv_confirm).performClick()
        // Drains every started intent and keeps the single settings intent, so other launches from
        // the start do not break the test.
        val started = generateSequence { shadowOf(app).nextStartedActivity }.toList()
        val settings = started.single { it.action == Settings.ACTION_APP_NOTIFICATION_SETTINGS }
        assertEquals(app.packageName, settings.getStringExtra(Settings.EXTRA_APP_PACKAGE))

        val again = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        assertNull(again.supportFragmentManager.findFragmentByTag("confirm_dialog"))
    }
}
