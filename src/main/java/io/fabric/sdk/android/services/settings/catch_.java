package io.fabric.sdk.android.services.settings;

/**
 * Settings of the crash report prompt in the Fabric SDK copy (missing from the tree), as
 * CrashReportConsentDialog and ConsentDialogText read them: the dialog's texts, and whether it offers a
 * cancel button (ebR) and an always-send button (ebT).
 */
public class catch_ {
    public final String title;
    public final String message;
    public final String sendButtonTitle;
    public final boolean ebR;
    public final String cancelButtonTitle;
    public final boolean ebT;
    public final String alwaysSendButtonTitle;

    public catch_(String title, String message, String sendButtonTitle, boolean showCancelButton, String cancelButtonTitle, boolean showAlwaysSendButton, String alwaysSendButtonTitle) {
        this.title = title;
        this.message = message;
        this.sendButtonTitle = sendButtonTitle;
        this.ebR = showCancelButton;
        this.cancelButtonTitle = cancelButtonTitle;
        this.ebT = showAlwaysSendButton;
        this.alwaysSendButtonTitle = alwaysSendButtonTitle;
    }
}
