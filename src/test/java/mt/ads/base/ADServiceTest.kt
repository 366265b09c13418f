/*
 * Tests of the ad service looked up through Axis. Slots come from a JSON array of id, show flag
 * and adItems, and canShowAD decides from them. A purchase set on the billing service turns ads
 * off. A slot with two items reports only the last item's load failure to its listener. clear
 * empties the ad config before each test, and unpaid resets the purchase flag after each one, so
 * no test's slots or purchase reach the next.
 */
package mt.ads.base

import android.app.Activity
import android.widget.FrameLayout
import mt.service.ad.AdListener
import mt.service.ad.IADService
import mt.service.billing.IBillingProxyService
import mt.service.billing.UnpaidBillingService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import tv.athena.core.axis.Axis

@RunWith(RobolectricTestRunner::class)
class ADServiceTest {
    /**
     * A getter, so each use asks Axis again; !! throws NullPointerException if no IADService is
     * registered.
     */
    private val service: IADService get() = Axis.getService(IADService::class.java)!!

    /**
     * The cast only succeeds while the billing proxy in Axis is an UnpaidBillingService, the class
     * with setPurchasedForTest.
     */
    private val billing get() = Axis.getService(IBillingProxyService::class.java) as UnpaidBillingService

    @Before
    fun clear() {
        service.clearADConfig()
    }

    @After
    fun unpaid() {
        billing.setPurchasedForTest(false)
    }

    @Test
    fun slotFromTheAppJsonCanShow() {
        service.addADConfig("[{\"id\":5,\"show\":true,\"adItems\":[{\"adUnitId\":\"u\",\"adType\":1}]}," +
                "{\"id\":6,\"show\":false,\"adItems\":[{\"adUnitId\":\"u\",\"adType\":0}]},{\"id\":7,\"show\":true,\"adItems\":[]}]")
        // Slot 5 is on and has an item; 6 is switched off, 7 has no items, and 8 was never added,
        // so each of those is refused for its own reason.
        assertTrue(service.canShowAD(5))
        assertFalse("switched off", service.canShowAD(6))
        assertFalse("no ad items", service.canShowAD(7))
        assertFalse("unknown slot", service.canShowAD(8))
    }

    @Test
    fun malformedJsonAddsNothing() {
        // The JSON is cut off mid-object, and slot 5 must not come out half-added.
        service.addADConfig("[{\"id\":5,")
        assertFalse(service.canShowAD(5))
    }

    @Test
    fun noAdForSubscribers() {
        service.addADConfig("[{\"id\":2,\"show\":true,\"adItems\":[{\"adUnitId\":\"u\",\"adType\":0}]}]")
        // The purchase is set after the slot is added, so the purchase is the only reason for the
        // refusal.
        billing.setPurchasedForTest(true)
        assertFalse(service.canShowAD(2))
        assertFalse(service.showADIfCould(2, Robolectric.buildActivity(Activity::class.java).setup().get(), null))
    }

    @Test
    fun adSetFallsThroughToTheLastFailure() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The ads are initialised with the activity before the slot is added and shown.
        service.initializeAds(activity)
        // two Huawei banners (type 42): the stand-in network fills neither
        service.addADConfig("[{\"id\":3,\"show\":true,\"adItems\":[{\"adUnitId\":\"a\",\"adType\":42},{\"adUnitId\":\"b\",\"adType\":42}]}]")
        val failures = mutableListOf<Int>()
        val listener = object : AdListener {
            override fun onAdLoadSuccess() {}
            override fun onAdLoadFailed(code: Int, error: Error?) { failures.add(code) }
            override fun onAdOpened() {}
            override fun onAdClosed() {}
            override fun onAdCompleted() {}
            override fun onAdImpression() {}
            override fun onAdLeftApplication() {}
            override fun onAdClicked() {}
        }
        // showADIfCould returns true when loading starts, even though both items then fail.
        assertTrue(service.showADIfCould(3, activity, FrameLayout(activity), listener))
        // The load callbacks are queued on the main looper; failures is only filled once they run
        // here.
        ShadowLooper.idleMainLooper()
        // Two items failed, but the listener heard one failure, with code 3.
        assertEquals("only the last item's failure reaches the slot listener", listOf(3), failures)
        // Slot 9 was never added, so no ad set is built for it.
        assertNull("unknown slot builds nothing", service.createAdSet(9, activity, null))
        assertNotNull(service.createAdSet(3, activity, null))
        service.destroyAd(3)
    }
}
