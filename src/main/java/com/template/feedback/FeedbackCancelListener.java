/*
 * Forwards a dialog's cancel event to the feedback fragment's presenter, calling its cancel method
 * only when that presenter exists.
 */
package com.template.feedback;

import android.content.DialogInterface;

class FeedbackCancelListener implements DialogInterface.OnCancelListener {
    FeedbackFragment fragment;

    @Override
    public void onCancel(DialogInterface dialog) {
        if (fragment.presenter != null) {
            fragment.presenter.cancel();
        }
    }
}
