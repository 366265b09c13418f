package com.elbelix.template

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.template.edit.videoeditor.pojo.MaterialItem
import mt.service.billing.IBillingProxyService
import mt.service.billing.UnpaidBillingService
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tv.athena.core.axis.Axis

/** The photo-theme make screen lists the theme filters and, for an unpaid user, shows a paid theme's make button as pay-only. */
@RunWith(RobolectricTestRunner::class)
class ThemeMaterialActivityTest {

    @Before
    fun unpaid() {
        (Axis.getService(IBillingProxyService::class.java) as UnpaidBillingService).setPurchasedForTest(false)
    }

    @Test
    fun listsTheThemeFiltersAndKeepsAPaidThemeLocked() {
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        val paid = MaterialItem().apply { biId = "1"; biName = "Holi"; pay = 1 }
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
        assertEquals(View.VISIBLE, make.findViewById<View>(R.id.pro_make).visibility)
        assertEquals(View.GONE, make.findViewById<View>(R.id.make).visibility)
    }
}
