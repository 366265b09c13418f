/*
 * Runs the main screen in Robolectric and checks how its start changes the rate-prompt strategy.
 * The first test seeds launch dates from a day earlier and expects the make-finish check to go
 * from false to true after setup. The second seeds two successful makes and a first entry, then
 * expects the rate dialog on the screen and the launch-finish check false. Both tests write the
 * same preferences and static flags, so tearDown clears them and puts back the first-enter value
 * read before the test.
 */
package com.template.common

import android.content.Context
import com.template.share.listener.widget.RateGuideDialog
import com.template.share.listener.widget.RateShowStrategy
import com.template.util.DateUtils
import com.template.util.pref.SharedPrefUtils
import com.template.util.pref.SharedPreferencesUtils
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.util.ReflectionHelpers
import java.util.Date

/** The main screen's start records the launch day, which the rate prompt after making reads. */
@RunWith(RobolectricTestRunner::class)
class MainActivityRateTest {

    /**
     * Opened lazily because the application exists only once the test runs; this preference file
     * holds the shell_show_guide_dialog switch that both tests set to "1".
     */
    private val speedUp by lazy {
        SharedPreferencesUtils.getSharedPreferences(RuntimeEnvironment.getApplication(), "biugo_speed_up_config", Context.MODE_PRIVATE)
    }
    private val firstEnter = "pref_key_first_enter_app"
    private var wasFirstEnter = true

    @Before
    fun keepFirstEnter() {
        // Read before the test so tearDown can restore it, since the second test overwrites it.
        wasFirstEnter = SharedPrefUtils.getBoolean(firstEnter, true)
    }

    @After
    fun tearDown() {
        speedUp.edit().remove("shell_show_guide_dialog").commit()
        SharedPrefUtils.remove("SHARED_LAUNCH_DATE")
        SharedPrefUtils.remove("SHARED_FIRST_LAUNCH_DATE")
        SharedPrefUtils.remove("PREF_MAKE_SUCCESS_COUNT")
        SharedPrefUtils.put(firstEnter, wasFirstEnter)
        // RateShowStrategy keeps these flags in static fields that outlive the activity, so they
        // are reset by reflection; otherwise a value set in one test would carry into the next.
        ReflectionHelpers.setStaticField(RateShowStrategy::class.java, "shownWhenLaunchFinish", false)
        ReflectionHelpers.setStaticField(RateShowStrategy::class.java, "isFirstLaunchToday", false)
    }

    @Test
    fun firstStartOfTheDayAfterInstallAllowsTheRatePrompt() {
        speedUp.edit().putString("shell_show_guide_dialog", "1").commit()
        // Exactly 24 hours before now, so the stored first and last launch both fall before the
        // start the test performs.
        val yesterday = Date(System.currentTimeMillis() - 24L * 60 * 60 * 1000)
        SharedPrefUtils.put("SHARED_FIRST_LAUNCH_DATE", DateUtils.dateToString(yesterday, "yyyy-MM-dd HH:mm:ss"))
        SharedPrefUtils.put("SHARED_LAUNCH_DATE", DateUtils.dateToString(yesterday, "yyyy-MM-dd HH:mm:ss"))
        // The baseline is false, which shows that the later true comes from the main screen's
        // start.
        assertFalse(RateShowStrategy.canShowWhenMakeMaterialFinish())

        Robolectric.buildActivity(MainActivity::class.java).setup()

        assertTrue(RateShowStrategy.canShowWhenMakeMaterialFinish())
    }

    /** After the second template made, the next launch shows the rate prompt, once. */
    @Test
    fun launchAfterTwoMadeTemplatesShowsTheRatePrompt() {
        speedUp.edit().putString("shell_show_guide_dialog", "1").commit()
        SharedPrefUtils.put("PREF_MAKE_SUCCESS_COUNT", 2)
        SharedPrefUtils.put(firstEnter, true)

        // setup runs the activity through create, start and resume, so the launch-time prompt
        // logic has run before the fragment lookup.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        assertTrue(main.supportFragmentManager.findFragmentByTag("rate dialog") is RateGuideDialog)
        // Once the prompt has shown at launch, the launch check answers false, which is the "once"
        // in the test's name.
        assertFalse(RateShowStrategy.canShowWhenLaunchFinish())
    }
}
