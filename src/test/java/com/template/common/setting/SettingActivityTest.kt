/*
 * Drives the settings activity under Robolectric in two tests. The first reaches the activity
 * through an ARouter route from a plain host activity and seeds a 2048-byte file in the temp
 * cache. It then walks the cache, share, rating and feedback rows in turn. The second opens the
 * privacy policy and follows the started intent into the web activity. Both wait by idling the
 * main looper, and clicks are spaced past the wall-clock double-click guard, so the order of
 * sleeps and clicks matters.
 */
package com.template.common.setting

import android.Manifest
import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.template.common.R
import com.template.share.util.OverseaShareFragment
import com.template.util.AppCacheFileUtil
import com.template.util.widget.SimpleFragmentActivity
import com.template.webview.JsSupportWebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The settings screen as the home tab's gear opens it: version, cache size and clearing, share, rate, feedback, policy. */
@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {

    /**
     * Polls for up to 5 s of wall time, draining the main looper's queue between 10 ms sleeps so
     * that posted UI updates run; the final assertTrue checks once more, so a timeout fails the
     * test instead of returning quietly.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(condition())
    }

    @Test
    fun gearOpensSettingsThatMeasureAndClearTheCache() {
        // Granted before getCacheFile is called, so the cache lookup and the write below run with
        // storage writes allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val cached = File(AppCacheFileUtil.getCacheFile(AppCacheFileUtil.CacheFileType.TEMP), "clip.tmp")
        // 2048 bytes is exactly 2 KB, which is the "2.00KB" the cache label is expected to show
        // below; another byte count changes that expected string.
        cached.writeBytes(ByteArray(2048))

        // A plain Activity is used as the route's launcher; the test only reads which activity it
        // asked to start.
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        // ARouter has to be initialised before build(...).navigation can resolve the path to
        // SettingActivity.
        ARouter.init(RuntimeEnvironment.getApplication())
        ARouter.getInstance().build("/app/settingpath").navigation(home)
        // Robolectric records the start instead of running it, so this intent, with whatever
        // extras the route added, is what builds SettingActivity next.
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(SettingActivity::class.java.name, intent.component!!.className)

        val settings = Robolectric.buildActivity(SettingActivity::class.java, intent).setup().get()
        assertTrue(settings.findViewById<TextView>(R.id.main_setting_version).text.startsWith("Version"))
        val cacheText = settings.findViewById<TextView>(R.id.main_setting_clear_cache_tips)
        // The label is polled rather than read once, because it is filled in by work that runs
        // after setup.
        waitUntil { cacheText.text.toString() == "2.00KB" }

        // the double-click guard drops clicks less than 500 ms apart by the wall clock, which Robolectric leaves running
        Thread.sleep(510)
        settings.findViewById<android.view.View>(R.id.main_setting_clear_cache_ll).performClick()
        // Clearing also deletes the seeded temp file, so the label falls to 0B and the file no
        // longer exists.
        waitUntil { cacheText.text.toString() == "0B" }
        assertFalse(cached.exists())

        Thread.sleep(510)
        settings.findViewById<android.view.View>(R.id.main_setting_share_ll).performClick()
        // Idling runs the fragment transaction the click queued, so the lookup by tag can find the
        // share fragment.
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(settings.supportFragmentManager.findFragmentByTag(OverseaShareFragment::class.java.simpleName))

        Thread.sleep(510)
        settings.findViewById<android.view.View>(R.id.main_setting_rating_ll).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The rating dialog is looked up by the literal tag it is added with.
        assertNotNull(settings.supportFragmentManager.findFragmentByTag("rate dialog"))

        Thread.sleep(510)
        settings.findViewById<android.view.View>(R.id.main_setting_feedback_ll).performClick()
        // Feedback opens a generic fragment host activity; only that class is checked, not which
        // fragment it carries.
        assertEquals(SimpleFragmentActivity::class.java.name, shadowOf(settings).nextStartedActivity.component!!.className)
    }

    @Test
    fun privacyPolicyOpensItsShippedPage() {
        // Built without an intent, so this test does not depend on the route's extras.
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        Thread.sleep(510)
        settings.findViewById<android.view.View>(R.id.main_setting_privacy_policy_ll).performClick()
        val opened = shadowOf(settings).nextStartedActivity
        // The policy location travels as the "url" extra; if the extra is missing, the !! throws
        // here.
        val url = opened.getStringExtra("url")!!
        assertTrue(url, url.endsWith("/assets/policy-default.htm"))
        // the copy the settings made, with the app's name in it
        val page = File(url.removePrefix("file://")).readText()
        // Passing the page as the message prints its contents when the check fails.
        assertTrue(page, page.contains("Privacy Policy") && page.contains(settings.getString(R.string.app_name)))

        val web = Robolectric.buildActivity(JsSupportWebActivity::class.java, opened).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // lastLoadedUrl is Robolectric's record of the WebView's last load; startsWith lets
        // anything be appended after the file URL.
        val loaded = shadowOf(web.findViewById<ViewGroup>(android.R.id.content).findWebView()).lastLoadedUrl
        assertTrue(loaded, loaded.startsWith(url))
    }

    /**
     * Depth-first search of the view tree that returns the first WebView it meets, or null when
     * there is none.
     */
    private fun View.findWebView(): WebView? = this as? WebView
            ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().mapNotNull { g.getChildAt(it).findWebView() }.firstOrNull() }
}
