package com.template.common

import android.content.Context
import com.template.share.listener.widget.RateShowStrategy
import com.template.util.DateUtils
import com.template.util.pref.SharedPrefUtils
import com.template.util.pref.SharedPreferencesUtils
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Date

/** The main screen's start records the launch day, which the rate prompt after making reads. */
@RunWith(RobolectricTestRunner::class)
class MainActivityRateTest {

    private val speedUp by lazy {
        SharedPreferencesUtils.getSharedPreferences(RuntimeEnvironment.getApplication(), "biugo_speed_up_config", Context.MODE_PRIVATE)
    }

    @After
    fun tearDown() {
        speedUp.edit().remove("shell_show_guide_dialog").commit()
        SharedPrefUtils.remove("SHARED_LAUNCH_DATE")
        SharedPrefUtils.remove("SHARED_FIRST_LAUNCH_DATE")
    }

    @Test
    fun firstStartOfTheDayAfterInstallAllowsTheRatePrompt() {
        speedUp.edit().putString("shell_show_guide_dialog", "1").commit()
        val yesterday = Date(System.currentTimeMillis() - 24L * 60 * 60 * 1000)
        SharedPrefUtils.put("SHARED_FIRST_LAUNCH_DATE", DateUtils.dateToString(yesterday, "yyyy-MM-dd HH:mm:ss"))
        SharedPrefUtils.put("SHARED_LAUNCH_DATE", DateUtils.dateToString(yesterday, "yyyy-MM-dd HH:mm:ss"))
        assertFalse(RateShowStrategy.canShowWhenMakeMaterialFinish())

        Robolectric.buildActivity(MainActivity::class.java).setup()

        assertTrue(RateShowStrategy.canShowWhenMakeMaterialFinish())
    }
}
