package com.template.feedback;

import android.support.annotation.StringRes;

/**
 * What the feedback submitter tells the feedback screen.
 */
public interface FeedbackView {
    void showToast(@StringRes int resId);

    void showToast(String message);

    void hideProgressDialog();

    /** Leaves the feedback screen once the feedback is sent. */
    void finish();
}
