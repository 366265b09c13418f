package com.elbelix.template

import android.Manifest
import android.app.Activity
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.template.router.NavigationUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A template link (action=template) opens the photo picker of the theme route with its type and tips. */
@RunWith(RobolectricTestRunner::class)
class ThemePhotoActivityTest {

    @Test
    fun templateLinkOpensThePhotoPickerWithItsTips() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        ARouter.init(RuntimeEnvironment.getApplication())

        NavigationUtils.navigation(home, "samplelite://jump?action=template&type=7&title=Holi&tips=Smile")
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(ThemePhotoActivity::class.java.name, intent.component!!.className)

        val photo = Robolectric.buildActivity(ThemePhotoActivity::class.java, intent).setup().get()
        assertEquals("7", photo.materialType)
        assertEquals("Smile", photo.findViewById<TextView>(R.id.tips_view).text.toString())
    }
}
