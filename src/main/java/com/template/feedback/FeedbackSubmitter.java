/*
 * Sends one feedback form through the feedback service found via Axis, tagged with the app id of
 * the latest launch config, and reports the outcome to the attached FeedbackView. setView attaches
 * the screen, cancel keeps it from hearing of success, and detach drops it.
 */
package com.template.feedback;

import android.content.Context;

import java.util.List;

import tv.athena.core.axis.Axis;
import tv.athena.feedback.api.FeedbackData;
import tv.athena.feedback.api.IFeedbackService;
import tv.athena.klog.api.KLog;

/**
 * Hands a filled-in feedback form to the feedback upload service and tells the screen the outcome.
 */
public class FeedbackSubmitter {
    private final Context context;
    private FeedbackView view;
    private boolean cancelled;

    public FeedbackSubmitter(Context context) {
        this.context = context;
    }

    public void setView(FeedbackView view) {
        this.view = view;
    }

    public void submit(String content, String subject, String contact, List<String> imagePaths, String logFilePath) {
        // Each submit starts uncancelled, so a cancel affects only the submit under way.
        cancelled = false;
        FeedbackConfig config = FeedbackLauncher.getConfig();
        // Without a config, the default app id is used.
        String appId = config != null ? config.getAppId() : FeedbackService.DEFAULT_APP_ID;
        IFeedbackService service = Axis.Companion.getService(IFeedbackService.class);
        // Without a service, nothing is sent and the screen gets the failure toast.
        if (service == null) {
            KLog.w("FeedbackSubmitter", "no feedback service");
            if (view != null) {
                view.hideProgressDialog();
                view.showToast(R.string.fb_submit_fail);
            }
            return;
        }
        FeedbackData data = new FeedbackData.Builder(appId, content)
                .setSubject(subject)
                .setContactInfo(contact)
                .setImagePaths(imagePaths)
                .setLogFilePath(logFilePath)
                .build();
        service.sendNewLogUploadFeedback(data);
        // Success is reported as soon as the send call returns, and nothing here checks its
        // result. After a cancel or a detach there is no toast and no finish.
        if (view != null && !cancelled) {
            view.hideProgressDialog();
            view.showToast(R.string.fb_submit_success);
            view.finish();
        }
    }

    /** The user backed out: the screen is not told about the result any more. */
    public void cancel() {
        cancelled = true;
    }

    public void detach() {
        view = null;
    }
}
