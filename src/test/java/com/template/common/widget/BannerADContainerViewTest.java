/*
 * Checks the music store's ad container against the billing state. A helper opens the store
 * through the music store service from a bare activity and returns the ad container view. The test
 * flips the billing service's purchased flag between two openings, and the @After hook resets the
 * flag so every test ends unpaid.
 */
package com.template.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.template.common.R;
import com.template.list.music.ui.MusicStoreActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mt.service.billing.IBillingProxyService;
import mt.service.billing.UnpaidBillingService;
import mt.service.musicstore.IMusicStoreService;
import tv.athena.core.axis.Axis;

/** The music store's banner slot: shown to unpaid users, hidden for subscribers. */
@RunWith(RobolectricTestRunner.class)
public class BannerADContainerViewTest {

    /**
     * The cast expects the registered billing service to be the unpaid-billing implementation; any
     * other type throws ClassCastException.
     */
    private static UnpaidBillingService billing() {
        return (UnpaidBillingService) Axis.Companion.getService(IBillingProxyService.class);
    }

    @After
    public void unpaid() {
        billing().setPurchasedForTest(false);
    }

    private static View bannerOfTheStore() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The store is started for its intent only; the next line captures that intent, and a
        // MusicStoreActivity is built from it.
        Axis.Companion.getService(IMusicStoreService.class).toMusicStoreActivityDefault(host, 7, 15, "", -1);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(MusicStoreActivity.class, intent).setup().get().findViewById(R.id.ad_container);
    }

    @Test
    public void bannerShowsOnlyToUnpaidUsers() {
        View banner = bannerOfTheStore();
        assertTrue(banner instanceof BannerADContainerView);
        assertEquals(View.VISIBLE, banner.getVisibility());

        billing().setPurchasedForTest(true);
        // A new store is opened after the flag flips, instead of reading the first banner again.
        assertEquals(View.GONE, bannerOfTheStore().getVisibility());
    }
}
