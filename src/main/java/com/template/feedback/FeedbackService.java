/*
 * Builds a feedback config whose types come from the app's string array and opens the feedback
 * screen with it. The one-argument call uses the default app id.
 */
package com.template.feedback;

import android.app.Activity;
import android.util.SparseArray;

import org.jetbrains.annotations.NotNull;

import mt.service.feedback.IFeedbackService;

/**
 * IFeedbackService for the settings screen: opens the feedback screen with the app's feedback
 * types.
 */
public class FeedbackService implements IFeedbackService {
    /**
     * FeedbackSubmitter also uses this id when no config was set.
     */
    static final String DEFAULT_APP_ID = "funnyvideo-android";

    @Override
    public void toFeedbackActivity(@NotNull Activity from) {
        toFeedbackActivity(from, DEFAULT_APP_ID);
    }

    @Override
    public void toFeedbackActivity(@NotNull Activity from, @NotNull String appid) {
        FeedbackConfig config = new FeedbackConfig(appid);
        String[] types = from.getResources().getStringArray(R.array.fb_feedback_types);
        SparseArray<String> typeList = new SparseArray<>();
        for (int i = 0; i < types.length; i++) {
            // Keys start at 1, so three strings become keys 1, 2 and 3, in array order.
            typeList.put(i + 1, types[i]);
        }
        config.setFeedbackTypeList(typeList);
        FeedbackLauncher.launch(from, config);
    }
}
