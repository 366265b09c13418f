/*
 * Walks the debug panel. The test makes the app report as debuggable and opens the panel from the
 * settings screen. It cycles the server environment three times, turns on fake VIP and picks
 * Brazil in the country chooser, then checks that the panel shows BR after resuming. The
 * environment, debug country and VIP flag are reset before and after each test, and the debuggable
 * flag is cleared last so later tests run as a release build.
 */
package com.template.common.setting

import android.content.pm.ApplicationInfo
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.TextView
import com.template.common.R
import com.template.util.BasicConfig
import com.template.util.CommonUtils
import com.template.util.env.EnvSettingHelper
import com.template.util.pref.SharedPrefUtils
import com.template.util.uriprovider.Env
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

/** The debug panel opened from the settings icon: server environment, fake VIP and the server-country picker. */
@RunWith(RobolectricTestRunner::class)
class DebugActivityTest {

    private fun setDebuggable(on: Boolean) {
        val app = RuntimeEnvironment.getApplication()
        val info = app.applicationInfo
        // Sets or clears only the debuggable bit and leaves the other flags as they were.
        info.flags = if (on) info.flags or ApplicationInfo.FLAG_DEBUGGABLE else info.flags and ApplicationInfo.FLAG_DEBUGGABLE.inv()
        // Hands the app to BasicConfig again after the flag change, so the shared config uses the
        // updated application.
        BasicConfig.getInstance().setAppContext(app)
    }

    private fun reset() {
        // Dev is the starting point, so three clicks are expected to pass through Product and
        // ProductPre and back to Dev.
        EnvSettingHelper.instance().setUriSetting(Env.Dev)
        CommonUtils.setDebugCountry("")
        SharedPrefUtils.put(R.string.pre_key_debug_is_vip, false)
    }

    @Before
    fun debugBuild() {
        setDebuggable(true)
        reset()
    }

    @After
    fun releaseBuild() {
        reset()
        setDebuggable(false)
    }

    @Test
    fun settingsIconOpensThePanelThatSwitchesEnvVipAndCountry() {
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        Thread.sleep(510) // the settings' double-click guard runs on the wall clock
        settings.findViewById<View>(R.id.debug_panel).performClick()
        val opened = shadowOf(settings).nextStartedActivity
        assertEquals(DebugActivity::class.java.name, opened.component!!.className)
        // Built from the captured intent, so the panel starts exactly as the settings screen
        // launched it.
        val panel = Robolectric.buildActivity(DebugActivity::class.java, opened).setup()

        val env = panel.get().findViewById<TextView>(R.id.env_text)
        val seen = mutableListOf<Env>()
        // Reading the setting after every click records the whole cycle rather than only its end.
        repeat(3) {
            env.performClick()
            seen.add(EnvSettingHelper.instance().getUriSetting())
        }
        assertEquals(listOf(Env.Product, Env.ProductPre, Env.Dev), seen)

        panel.get().findViewById<Button>(R.id.isvip).performClick()
        assertTrue(SharedPrefUtils.getBoolean(R.string.pre_key_debug_is_vip, false))

        panel.get().findViewById<View>(R.id.country_layout).performClick()
        val pick = shadowOf(panel.get()).nextStartedActivity
        assertEquals(CountryChooseActivity::class.java.name, pick.component!!.className)
        val picker = Robolectric.buildActivity(CountryChooseActivity::class.java, pick).setup().get()
        // None is checked because reset cleared the debug country.
        assertTrue(picker.findViewById<RadioButton>(R.id.rb_country_none).isChecked)
        picker.findViewById<RadioButton>(R.id.rb_country_brazil).performClick()
        assertEquals("BR", CommonUtils.getServerCountry())
        // Pauses and resumes the panel as on returning from the picker, after which the label must
        // read BR.
        panel.pause().resume()
        assertEquals("BR", panel.get().findViewById<TextView>(R.id.country_text).text.toString())
    }
}
