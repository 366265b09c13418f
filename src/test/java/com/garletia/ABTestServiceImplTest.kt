package com.garletia

import android.arch.lifecycle.LiveData
import android.os.Looper
import com.duowan.kindsActivity.store.SelectionStore
import com.duowan.mobile.kinds2.Kinds
import com.galdetec.WatermarkAbTest
import com.galdetec.WatermarkControlAbTest
import com.galdetec.WatermarkVariantAbTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/** The A/B test service: variants from the experiment client, the debug panel's picks, fallbacks. */
@RunWith(RobolectricTestRunner::class)
class ABTestServiceImplTest {
    private val service = ABTestServiceImpl()

    @Before
    fun init() {
        // ABTestManager outlives a test: a value that an earlier test's start posted may have gone
        // with the main looper's queue, which Robolectric empties, and LiveData posts no more while
        // it waits; this test's own posts run first
        shadowOf(Looper.getMainLooper()).idle()
        ReflectionHelpers.setField(ABTestManager.instance.initFinishLiveData(), "mPendingData",
            ReflectionHelpers.getStaticField<Any>(LiveData::class.java, "NOT_SET"))
        service.initABTest(RuntimeEnvironment.getApplication(), "YOUR_ABTEST_APP_ID", "YOUR_HIIDO_APP_KEY")
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun startsWithTheDefaultVariants() {
        assertTrue(service.isInitFinish())
        // no experiment result from the server: each experiment falls back to its default value 0
        assertTrue(service.watermarkTestDefault())
        assertFalse(service.watermarkTestPlanA())
        assertEquals(0, service.purchaseVideoTest())
        assertTrue(Kinds.of(WatermarkAbTest::class.java) is WatermarkControlAbTest)
        assertEquals(setOf("watermark_test", "template_recommond", "purchase_video_abtest", "material_preview_abtest",
            "material_backup_01", "material_backup_02"), service.abtestConfig().keys)
    }

    @Test
    fun debugPanelPickWins() {
        // index 0 is "the server's value", index n the n-th variant
        SelectionStore.saveSelectedIndex("watermark_test", 2)
        SelectionStore.saveSelectedIndex("purchase_video_abtest", 4)
        assertTrue(service.watermarkTestPlanA())
        assertTrue(Kinds.of(WatermarkAbTest::class.java) is WatermarkVariantAbTest)
        assertEquals(3, service.purchaseVideoTest())
        assertEquals("1", service.abtestConfig()["watermark_test"])
        SelectionStore.saveSelectedIndex("watermark_test", 0)
        assertTrue(service.watermarkTestDefault())
    }
}
