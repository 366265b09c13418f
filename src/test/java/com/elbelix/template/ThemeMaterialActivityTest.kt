package com.elbelix.template

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Environment
import android.provider.MediaStore
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.duowan.kindsActivity.store.SelectionStore
import com.google.gson.Gson
import com.pj.funny.video.MainProcess
import com.template.edit.resourceselector.ResourceSelectorPickTest
import com.template.edit.videoeditor.MaterialIntroDialog
import com.template.edit.videoeditor.pojo.MaterialItem
import com.template.edit.videoeditor.widget.ImpoveQualityDialog
import com.template.share.ShareActivity
import com.template.util.share.ShareIntent
import mt.service.billing.IBillingProxyService
import mt.service.billing.UnpaidBillingService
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowStatFs
import server.Server
import tv.athena.core.axis.Axis
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit

/** The photo-theme make screen lists the theme filters and, for an unpaid user, shows a paid theme's make button as pay-only; its export reaches the share screen. */
@RunWith(RobolectricTestRunner::class)
class ThemeMaterialActivityTest {

    @Before
    fun unpaid() {
        MainProcess.declare() // before the export test's Application, which is made lazily
        (Axis.getService(IBillingProxyService::class.java) as UnpaidBillingService).setPurchasedForTest(false)
    }

    @After
    fun forgetTheLists() {
        ThemeMaterialActivity.preloadItem = null
        ThemeMaterialActivity.preProcessItem = null
    }

    private fun idleUntil(done: () -> Boolean) {
        for (i in 0 until 600) {
            if (done()) return
            Thread.sleep(50)
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
        }
    }

    /** The replacement's photo theme made from a picked photo, unpaid, in the quality variant of make_quality_dialog, "With watermark": the share screen gets the file. */
    @Test
    @LazyApplication(LazyApplication.LazyLoad.ON)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun unpaidPhotoThemeExportReachesShareWithTheWatermark() {
        val server = Server.start(0)
        server.useAsProxy()
        try {
            val app = RuntimeEnvironment.getApplication()
            SelectionStore.saveSelectedIndex("make_quality_dialog", 2) // the A/B debug screen's pick: "quality tip"
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
            ShadowStatFs.registerStats(app.externalCacheDir, 100000, 100000, 100000)
            val camera = File(app.filesDir, "camera").apply { mkdirs() }
            FileOutputStream(File(camera, "me.png")).use {
                Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 90, it)
            }
            Robolectric.setupContentProvider(ResourceSelectorPickTest.Media::class.java, MediaStore.AUTHORITY)

            // the photo link's screen: pick the photo (cell 1, after the camera's)
            val photo = Robolectric.buildActivity(ThemePhotoActivity::class.java, Intent().putExtra("type", "photo")).setup().get()
            val grid = photo.findViewById<RecyclerView>(R.id.res_recycler_iew)
            idleUntil { grid.findViewHolderForAdapterPosition(1) != null }
            grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
            var intent: Intent? = null
            idleUntil { intent = shadowOf(photo).nextStartedActivityForResult?.intent; intent != null }
            val make = Robolectric.buildActivity(ThemeMaterialActivity::class.java, intent).setup().get()

            // OK counts once the theme is downloaded and shown; then keep the watermark
            var dialog: ImpoveQualityDialog? = null
            idleUntil {
                make.findViewById<View>(R.id.make).performClick()
                ShadowLooper.idleMainLooper()
                dialog = make.supportFragmentManager.findFragmentByTag("remove watermark dialog") as ImpoveQualityDialog?
                dialog != null
            }
            dialog!!.view!!.findViewById<View>(R.id.keep_watermark_btn).performClick()
            var share: Intent? = null
            idleUntil {
                val next = shadowOf(make).nextStartedActivity
                if (next?.component?.className == ShareActivity::class.java.name) share = next
                share != null
            }
            val video = File(share!!.getParcelableExtra<ShareIntent>("share_intent").url)
            // the watermark's sticker (its locationMode) is among the effects the engine stand-in keeps in the video's comment tag
            assertTrue(String(video.readBytes(), Charsets.ISO_8859_1).contains("0:locationMode"))
        } finally {
            Server.clearProxy()
            server.stop()
        }
    }

    /** A paid theme (on the device) listed for an unpaid user: its make button shows only the Pro control, which offers Pro. */
    @Test
    fun listsTheThemeFiltersAndKeepsAPaidThemeLocked() {
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        val paid = Gson().fromJson("{'biId': '1', 'biName': 'Holi', 'pay': 1, 'videoSource': 'http://cdn.example/templates/holi.zip'," +
            " 'biPreviewVideo': 'http://cdn.example/files/holi.mp4'}", MaterialItem::class.java)
        File(paid.resourcePath()).apply { parentFile.mkdirs(); writeText("") }
        val free = MaterialItem().apply { biId = "2"; biName = "Rain"; pay = 0 }
        ThemeMaterialActivity.launch(home, home.filesDir.path + "/me.jpg", "7", arrayListOf(paid, free), null)
        val intent = shadowOf(home).nextStartedActivityForResult.intent
        assertEquals(ThemeMaterialActivity::class.java.name, intent.component!!.className)

        val screen = Robolectric.buildActivity(ThemeMaterialActivity::class.java, intent).setup().visible().get()
        val list = screen.findViewById<RecyclerView>(R.id.theme_filter_list_fragment)
        list.measure(0, 0); list.layout(0, 0, 1000, 200)
        assertEquals("Holi", list.getChildAt(0).findViewById<TextView>(R.id.filter_name_tv).text.toString())
        assertEquals("Rain", list.getChildAt(1).findViewById<TextView>(R.id.filter_name_tv).text.toString())

        val make = screen.findViewById<View>(R.id.next_btn)
        val pro = make.findViewById<ViewGroup>(R.id.pro_make)
        assertEquals(View.VISIBLE, pro.visibility)
        assertEquals(View.GONE, make.findViewById<View>(R.id.make).visibility)
        // the Pro control is on screen whole, with its word
        val shown = Rect()
        assertTrue(pro.getGlobalVisibleRect(shown) && shown.width() == pro.width && shown.height() == pro.height && pro.width > 0)
        assertEquals(screen.getString(R.string.intro_pro_unlock), (pro.getChildAt(0) as TextView).text.toString())
        // a tap, once the theme's switch has ended, goes on to the Pro offer before making
        idleUntil {
            pro.performClick()
            ShadowLooper.idleMainLooper()
            screen.supportFragmentManager.findFragmentByTag("pro make dialog") is MaterialIntroDialog
        }
        assertTrue(screen.supportFragmentManager.findFragmentByTag("pro make dialog") is MaterialIntroDialog)
    }

    /** A filter cell that showed one theme's download, bound again to a theme not yet downloading, hides the progress overlay. */
    @Test
    fun reboundFilterCellHidesTheEarlierDownloadProgress() {
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        val loading = MaterialItem().apply { biId = "1"; biName = "Holi"; progress = 50 }
        val idle = MaterialItem().apply { biId = "2"; biName = "Rain" }
        val adapter = ThemeFilterListAdapter(arrayListOf(loading, idle))
        val holder = adapter.createViewHolder(FrameLayout(home), 0)
        adapter.bindViewHolder(holder, 0)
        assertEquals(View.VISIBLE, holder.getView<View>(R.id.progress_view).visibility)

        adapter.bindViewHolder(holder, 1)
        assertEquals(View.INVISIBLE, holder.getView<View>(R.id.progress_view).visibility)
    }

    /** A new filter list given while an older one is held gets its own first item selected, the one the index 0 points at. */
    @Test
    fun aNewFilterListHasItsFirstItemSelected() {
        val fragment = ThemeMaterialListFragment()
        val old = arrayListOf(MaterialItem().apply { biId = "1" })
        val new = arrayListOf(MaterialItem().apply { biId = "2" })
        fragment.setFilterList(old, "")
        fragment.setFilterList(new, "")

        assertTrue(new[0].selected)
    }
}
