/*
 * Opens the settings screen, clicks its rating row to bring up the rate dialog, and clicks the
 * fifth star. It then checks three things: the store intent that follows, the stored has-rated
 * flag, and that the dialog has gone.
 */
package com.template.share.listener.widget

import android.content.Intent
import android.os.Looper
import android.view.View
import com.template.common.setting.SettingActivity
import com.template.share.R
import com.template.util.pref.SharedPrefUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.time.Duration

/** The rate prompt from the settings: five stars open the app's Play Store page and end the prompts. */
@RunWith(RobolectricTestRunner::class)
class RateGuideDialogTest {

    /**
     * Running before and after each test means a has-rated flag left in the shared preferences
     * never reaches another test.
     */
    @Before
    @After
    fun notRated() {
        SharedPrefUtils.remove("SP_HAS_RATE")
    }

    @Test
    fun fiveStarsOpenTheStorePageOnce() {
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        Thread.sleep(510) // the settings' double-click guard runs on the wall clock
        settings.findViewById<View>(R.id.main_setting_rating_ll).performClick()
        // Runs the queued fragment transaction so that the dialog can be found by its tag.
        ShadowLooper.idleMainLooper()
        val dialog = settings.supportFragmentManager.findFragmentByTag("rate dialog") as RateGuideDialog

        val stars = dialog.view!!.findViewById<RatingBarView>(R.id.guide_rate)
        // Child index 4 is the fifth star, counting from zero.
        stars.getChildAt(4).performClick()
        // Advances the paused main looper's clock by 800 ms, so delayed work after the click also
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))

        val store = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        // The referrer is URL-encoded, and its content value is 5, the same as the number of stars
        // clicked.
        assertEquals("market://details?id=" + settings.packageName + "&referrer=utm_source%3Dapp%26utm_content%3D5", store.dataString)
        assertTrue(SharedPrefUtils.getBoolean("SP_HAS_RATE", false))
        // Runs the dismissal queued after the click, so the dialog is removed by the next
        // assertion.
        ShadowLooper.idleMainLooper()
        assertNull(settings.supportFragmentManager.findFragmentByTag("rate dialog"))
    }
}
