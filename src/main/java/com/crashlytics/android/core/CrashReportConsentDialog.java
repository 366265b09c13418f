/*
 * Shows a consent prompt before a crash report is sent and lets another thread wait for the user's
 * answer. create builds an AlertDialog whose buttons depend on two settings flags, and each button
 * records its choice in a shared ConsentLatch. show displays the dialog, await blocks until a
 * button is pressed, and isConsented then reports the choice. The always-send button also calls
 * the ConsentListener before it releases the latch.
 */
package com.crashlytics.android.core;

import android.app.Activity;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.concurrent.CountDownLatch;

class CrashReportConsentDialog {
    private final ConsentLatch consentLatch;
    private final Builder dialogBuilder;

    /**
     * One-shot latch: the first button press counts it down, and CountDownLatch makes the
     * consented value written before countDown visible to a thread returning from await.
     */
    private static class ConsentLatch {
        private boolean consented = false;
        private final CountDownLatch latch = new CountDownLatch(1);

        ConsentLatch() {
        }

        void setConsented(boolean isConsented) {
            this.consented = isConsented;
            this.latch.countDown();
        }

        boolean isConsented() {
            return this.consented;
        }

        /**
         * An interrupt ends the wait early, and isConsented then reports false unless a button has
         * already set it.
         */
        void await() {
            try {
                this.latch.await();
            } catch (InterruptedException e) {
            }
        }
    }

    interface ConsentListener {
        void setAlwaysSend(boolean alwaysSend);
    }

    public static CrashReportConsentDialog create(final Activity context, io.fabric.sdk.android.services.settings.catch_ settings, final ConsentListener listener) {
        final ConsentLatch latch = new ConsentLatch();
        ConsentDialogText dialogText = new ConsentDialogText(context, settings);
        Builder dialogBuilder = new Builder(context);
        ScrollView scrollView = buildMessageView(context, dialogText.getMessage());
        OnClickListener sendOnClickListener = new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                latch.setConsented(true);
                dialog.dismiss();
            }
        };
        // The send button is always present and the dialog is not cancelable, so back presses and
        // outside taps do not close it; only its buttons do.
        dialogBuilder.setView(scrollView).setTitle(dialogText.getTitle()).setCancelable(false).setNeutralButton(dialogText.getSendButtonTitle(), sendOnClickListener);
        // When settings.ebR is true, a decline button is added that records no consent.
        if (settings.ebR) {
            OnClickListener cancelOnClickListener = new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    latch.setConsented(false);
                    dialog.dismiss();
                }
            };
            dialogBuilder.setNegativeButton(dialogText.getCancelButtonTitle(), cancelOnClickListener);
        }
        // When settings.ebT is true, an always-send button is added next to send.
        if (settings.ebT) {
            OnClickListener alwaysSendOnClickListener = new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // setAlwaysSend runs before the latch is released, so the listener has
                    // finished by the time a waiting thread wakes.
                    listener.setAlwaysSend(true);
                    latch.setConsented(true);
                    dialog.dismiss();
                }
            };
            dialogBuilder.setPositiveButton(dialogText.getAlwaysSendButtonTitle(), alwaysSendOnClickListener);
        }
        return new CrashReportConsentDialog(dialogBuilder, latch);
    }

    private static ScrollView buildMessageView(Activity context, String message) {
        float scale = context.getResources().getDisplayMetrics().density;
        int padding = scaleDp(scale, 5);
        TextView messageView = new TextView(context);
        // 15 is Linkify.ALL, which turns web addresses, emails, phone numbers and map addresses in
        // the message into links.
        messageView.setAutoLinkMask(15);
        messageView.setText(message);
        messageView.setTextAppearance(context, android.R.style.TextAppearance_Medium);
        messageView.setPadding(padding, padding, padding, padding);
        messageView.setFocusable(false);
        ScrollView scrollView = new ScrollView(context);
        scrollView.setPadding(scaleDp(scale, 14), scaleDp(scale, 2), scaleDp(scale, 10), scaleDp(scale, 12));
        scrollView.addView(messageView);
        return scrollView;
    }

    /**
     * Converts dp to pixels by multiplying by display density and truncating: 5 dp at density 1.5
     * gives 7.5, stored as 7.
     */
    private static int scaleDp(float scale, int dp) {
        return (int) (((float) dp) * scale);
    }

    private CrashReportConsentDialog(Builder dialogBuilder, ConsentLatch consentLatch) {
        this.consentLatch = consentLatch;
        this.dialogBuilder = dialogBuilder;
    }

    public void show() {
        this.dialogBuilder.show();
    }

    public void await() {
        this.consentLatch.await();
    }

    public boolean isConsented() {
        return this.consentLatch.isConsented();
    }
}
