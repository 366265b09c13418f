/*
 * Checks the dialog that introduces a material before a video is made. A dialog is built either
 * from a shared link or from a material object, shown in a throwaway activity, and its buttons are
 * then clicked. A listener appends "try;" to a shared buffer each time the dialog lets the user go
 * on. The purchase flag on the billing service is set inside a test, so it is cleared after every
 * test.
 */
package com.template.edit.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.google.gson.Gson;
import com.template.edit.R;
import com.template.edit.videoeditor.pojo.FreeConfig;
import com.template.edit.videoeditor.pojo.MaterialItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mt.service.billing.IBillingProxyService;
import mt.service.billing.UnpaidBillingService;
import tv.athena.core.axis.Axis;

/**
 * The material intro dialog shown before making a video: what it offers follows the material's
 * subscription mode, and a paid material goes on only once it is bought.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialIntroDialogTest {

    /**
     * Each call of the dialog's listener appends "try;", so a test checks how many times the flow
     * went on by comparing strings. JUnit makes a new instance for every test, so the buffer
     * starts empty each time.
     */
    private final StringBuilder calls = new StringBuilder();

    /**
     * Clears the purchase flag that the paid-material test turns on, so a later test that gets the
     * same service instance does not start out as already purchased.
     */
    @After
    public void tearDown() {
        ((UnpaidBillingService) Axis.Companion.getService(IBillingProxyService.class)).setPurchasedForTest(false);
    }

    /**
     * Shows the dialog in a freshly set-up activity and hooks in the recording listener first.
     * Idling the main looper runs the fragment transaction and view creation, so getView() and
     * findViewById work once this returns.
     */
    private MaterialIntroDialog show(MaterialIntroDialog dialog) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        dialog.setListener(() -> calls.append("try;"));
        dialog.show(activity.getSupportFragmentManager(), "intro");
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void linkFormReadsTheLinkAndIsDroppedForFreeMaterialsWithoutGuide() {
        String url = "https://example.org/m?biId=42&author=Ann&videourl=v.mp4";
        // A free-config value of 0 on a free material makes the factory return no dialog at all.
        assertNull(MaterialIntroDialog.Companion.newInstance(url, "cover.png", "Name", 0, null, new FreeConfig(0), 1, 2, "tab"));

        // The same link with a free-config value of 1 does produce a dialog.
        MaterialIntroDialog dialog = MaterialIntroDialog.Companion.newInstance(url, "cover.png", "Name", 0, null, new FreeConfig(1), 1, 2, "tab");
        assertNotNull(dialog);
        // The factory parses the link's query into the material it stores in the arguments:
        // biId=42 becomes biId "42" and author=Ann becomes authorName "Ann".
        MaterialItem material = (MaterialItem) dialog.getArguments().getSerializable("material");
        assertEquals("42", material.biId);
        assertEquals("Ann", material.authorName);
        // The videourl parameter is kept as its own argument rather than inside the material.
        assertEquals("v.mp4", dialog.getArguments().getString("videourl"));

        show(dialog);
        View root = dialog.getView();
        // Only the try-now button is checked here, and it must be visible for this free material.
        assertEquals(View.VISIBLE, root.findViewById(R.id.bg_try_now).getVisibility());
        root.findViewById(R.id.bg_try_now).performClick();
        // Exactly one click gives exactly one "try;".
        assertEquals("try;", calls.toString());
    }

    @Test
    public void paidMaterialGoesOnOnlyAfterThePurchase() {
        // As the server sends it: a paid material with its preview video.
        MaterialItem material = new Gson().fromJson("{\"biId\":\"7\",\"biName\":\"Paid\",\"pay\":1,"
                + "\"freeConfig\":{\"watchMaterialVideo\":0},\"biPreviewVideo\":\"https://example.org/p.mp4?width=4&height=3\"}", MaterialItem.class);
        // The material is parsed with Gson from JSON shaped like the server's, with pay set to 1,
        // which marks it as paid.
        MaterialIntroDialog dialog = show(MaterialIntroDialog.Companion.newInstance(material, 0, 1, "tab"));
        View root = dialog.getView();
        // For a paid material the try-now button is hidden and the unlock button takes its place.
        assertEquals(View.GONE, root.findViewById(R.id.bg_try_now).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.bg_pro_unlock).getVisibility());

        root.findViewById(R.id.bg_pro_unlock).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking unlock while the material is not bought must not reach the listener, even after
        // the looper has run.
        assertEquals("", calls.toString());

        ((UnpaidBillingService) Axis.Companion.getService(IBillingProxyService.class)).setPurchasedForTest(true);
        // Setting the flag on the billing service alone triggers the listener once the looper
        // runs, so the dialog reacts to the purchase state and not to another click.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("try;", calls.toString());
    }
}
