package com.template.feedback;

import android.app.Activity;

import com.template.util.widget.SimpleFragmentActivity;

/**
 * Opens the feedback screen; the screen reads the config of the latest opening.
 */
public class FeedbackLauncher {
    private static FeedbackConfig config;

    public static FeedbackConfig getConfig() {
        return config;
    }

    public static void launch(Activity from, FeedbackConfig feedbackConfig) {
        config = feedbackConfig;
        SimpleFragmentActivity.Companion.launch(from, new FeedbackFragment(), from.getString(R.string.fb_title));
    }
}
