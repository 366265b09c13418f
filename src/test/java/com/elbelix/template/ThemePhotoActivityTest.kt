/*
 * Tests ThemePhotoActivity under Robolectric in three ways. A template link routed through ARouter
 * starts the activity with its type and decoded tips. A camera cell tap starts the recorder for a
 * result. A posted AxisPosition message redraws one grid cell. The last two tests share
 * openPickerGrid, which declares the main process, grants permissions, initialises ARouter and
 * waits until the first grid cell is bound.
 */
package com.elbelix.template

import android.Manifest
import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.pj.funny.video.MainProcess
import com.template.edit.resourceselector.resource.AxisPosition
import com.template.edit.videoeditor.record.EffectRecordActivity
import com.template.router.NavigationUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowLooper
import tv.athena.core.sly.Sly
import java.util.concurrent.TimeUnit

/** A template link (action=template) opens the photo picker of the theme route with its type and its tips, decoded. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class ThemePhotoActivityTest {

    @Test
    fun templateLinkOpensThePhotoPickerWithItsTips() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        // ARouter is initialised with the application before the link is navigated.
        ARouter.init(RuntimeEnvironment.getApplication())

        // The tips value is percent-encoded here, and the screen is expected to show "Say cheese",
        // so the tips reach the view decoded.
        NavigationUtils.navigation(home, "samplelite://jump?action=template&type=7&title=Holi&tips=Say%20cheese")
        // The link starts a plain activity, not one for a result, so nextStartedActivity is read.
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(ThemePhotoActivity::class.java.name, intent.component!!.className)

        val photo = Robolectric.buildActivity(ThemePhotoActivity::class.java, intent).setup().get()
        assertEquals("7", photo.materialType)
        assertEquals("Say cheese", photo.findViewById<TextView>(R.id.tips_view).text.toString())
    }

    /** The picker's grid, once its album (empty here) is loaded: the camera cell comes first. */
    private fun openPickerGrid(): Pair<ThemePhotoActivity, RecyclerView> {
        // This runs before the lazily created Application is first reached through
        // RuntimeEnvironment.
        MainProcess.declare()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ARouter.init(RuntimeEnvironment.getApplication())
        val photo = Robolectric.buildActivity(ThemePhotoActivity::class.java).setup().get()
        val grid = photo.findViewById<RecyclerView>(R.id.res_recycler_iew)
        // Each of up to 200 rounds sleeps 10 ms and runs 20 ms of main-looper time. That is at
        // most about 2 s of sleeping, stopping once position 0 has a holder. If it never does, the
        // grid is still returned and the caller's !! fails.
        for (i in 0 until 200) {
            if (grid.findViewHolderForAdapterPosition(0) != null) break
            Thread.sleep(10)
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
        }
        return Pair(photo, grid)
    }

    @Test
    fun cameraCellOpensTheRecorderThroughItsRoute() {
        val (photo, grid) = openPickerGrid()

        // With an empty album, position 0 is the camera cell.
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        val started = shadowOf(photo).nextStartedActivityForResult
        assertEquals(EffectRecordActivity::class.java.name, started.intent.component!!.className)
        // The recorder is started for a result with request code 100.
        assertEquals(100, started.requestCode)
    }

    /** The selector's update event reaches the picker through its binder and redraws that cell. */
    @Test
    fun selectorUpdateEventRedrawsItsCell() {
        val (_, grid) = openPickerGrid()
        val changed = ArrayList<Int>()
        // Overriding the payload form of onItemRangeChanged catches notifications sent with or
        // without a payload, because the base class forwards the two-argument form to it.
        grid.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
                changed.add(positionStart)
            }
        })

        // Position 0 is the camera cell. Idling the main looper lets the posted event run before
        // the check.
        Sly.postMessage(AxisPosition(0))
        ShadowLooper.idleMainLooper()

        // Exactly one change is expected, starting at position 0.
        assertEquals(listOf(0), changed)
    }
}
