package tv.athena.feedback.api;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

@Metadata(mv = {1, 1, 16}, d1 = "\0\u001e\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\bf\u0018\u00002\u00020\u0001J\u0010\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u0005H&J\u0010\u0010\u0006\u001a\u00020\u00032\u0006\u0010\u0007\u001a\u00020\bH&\u00a8\u0006\t", d2 = {"Ltv/athena/feedback/api/IFeedbackService;",
        "", "init", "", "application", "Landroid/app/Application;", "sendNewLogUploadFeedback", "feedbackData",
        "Ltv/athena/feedback/api/FeedbackData;", "feedback-api_release"})
public abstract interface IFeedbackService
{
  public abstract void sendNewLogUploadFeedback(@NotNull FeedbackData feedbackData);
}
