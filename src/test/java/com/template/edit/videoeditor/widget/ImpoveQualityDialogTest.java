package com.template.edit.videoeditor.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.duowan.kindsActivity.store.SelectionStore;
import com.template.edit.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mt.service.abtest.IABTestService;
import mt.service.billing.IBillingProxyService;
import mt.service.billing.UnpaidBillingService;
import tv.athena.core.axis.Axis;

/**
 * Before an export with a watermark, in the make_quality_dialog experiment's quality variant, the
 * dialog offers to keep it or to subscribe: removal is reported only once a purchase has gone
 * through. In the default variant it is not offered (the editor's reward prompt follows instead:
 * MaterialExportTest).
 */
@RunWith(RobolectricTestRunner.class)
public class ImpoveQualityDialogTest {

    private UnpaidBillingService billing;
    private FragmentActivity activity;
    private ImpoveQualityDialog dialog;
    private final StringBuilder calls = new StringBuilder();

    @Before
    public void setUp() {
        // the experiments as the start sets them up, with no server's value: the default variant
        Axis.Companion.getService(IABTestService.class)
                .initABTest(RuntimeEnvironment.getApplication(), "YOUR_ABTEST_APP_ID", "YOUR_HIIDO_APP_KEY");
        billing = (UnpaidBillingService) Axis.Companion.getService(IBillingProxyService.class);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        dialog = ImpoveQualityDialog.factory.createDialog("42", 0, "bl", "d1", "s1");
        dialog.setListener(new ImpoveQualityDialog.QualityListener() {
            @Override
            public void onKeepWatermark() {
                calls.append("keep;");
            }

            @Override
            public void onRemoveWatermark() {
                calls.append("remove;");
            }
        });
    }

    @After
    public void tearDown() {
        billing.setPurchasedForTest(false);
    }

    private void show() {
        dialog.show(activity.getSupportFragmentManager(), "quality");
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void keepingTheWatermarkExportsAndCloses() {
        assertFalse(ImpoveQualityDialog.factory.canShow());
        // the A/B debug screen's pick of the experiment's variant 1, "quality tip"
        SelectionStore.INSTANCE.saveSelectedIndex("make_quality_dialog", 2);
        assertTrue(ImpoveQualityDialog.factory.canShow());
        show();

        dialog.getView().findViewById(R.id.keep_watermark_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("keep;", calls.toString());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("quality"));
    }

    @Test
    public void removalWaitsForThePurchase() {
        SelectionStore.INSTANCE.saveSelectedIndex("make_quality_dialog", 2);
        show();

        dialog.getView().findViewById(R.id.remove_watermark_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", calls.toString());

        billing.setPurchasedForTest(true);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("remove;", calls.toString());
        // A subscriber has no watermark left to remove.
        assertFalse(ImpoveQualityDialog.factory.canShow());
    }
}
