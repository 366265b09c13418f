/*
 * Shows the manager's dialogs on a Robolectric activity and inspects them through ShadowDialog.
 * The first test taps OK and checks that only onOk ran, the message text was set and the dialog
 * closed. The second test checks the progress dialog's two dismissal flags, and that showing
 * another progress dialog dismisses the first.
 */
package com.template.util.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.template.util.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogLinkManagerTest {

    @Test
    public void okCancelDialogReportsTheTappedButtonAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Collects what the listener receives; a tap on OK must leave exactly "ok", without
        // "cancel" after it.
        final StringBuilder answers = new StringBuilder();
        new DialogLinkManager(activity).showOkCancelDialog("Share?", "Yes", "No", true,
                new DialogLinkManager.OkCancelDialogListener() {
                    @Override
                    public void onOk() {
                        answers.append("ok");
                    }

                    @Override
                    public void onCancel() {
                        answers.append("cancel");
                    }
                });
        // getLatestDialog returns the dialog most recently shown, here the one just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Share?", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("ok", answers.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void progressDialogKeepsItsFlagsApartAndIsDismissedByTheNext() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogLinkManager manager = new DialogLinkManager(activity);
        manager.showProgressDialog("Saving", false, true, null);
        Dialog first = ShadowDialog.getLatestDialog();
        // For these arguments the dialog can be cancelled, but not by a touch outside, so the two
        // flags are set separately.
        assertTrue(shadowOf(first).isCancelable());
        assertFalse(shadowOf(first).isCancelableOnTouchOutside());

        manager.showProgressDialog("Saving again");

        // The second call, with only a message, has to dismiss the dialog that is already open.
        assertTrue(shadowOf(first).hasBeenDismissed());
    }
}
