package com.crashlytics.android.core;

import android.content.Context;

/**
 * Texts of the crash report consent dialog in the Crashlytics copy (missing from the tree), as
 * CrashReportConsentDialog asks for them: those of the prompt settings.
 */
class ConsentDialogText {
    private final io.fabric.sdk.android.services.settings.catch_ settings;

    ConsentDialogText(Context context, io.fabric.sdk.android.services.settings.catch_ settings) {
        this.settings = settings;
    }

    String getTitle() {
        return this.settings.title;
    }

    String getMessage() {
        return this.settings.message;
    }

    String getSendButtonTitle() {
        return this.settings.sendButtonTitle;
    }

    String getCancelButtonTitle() {
        return this.settings.cancelButtonTitle;
    }

    String getAlwaysSendButtonTitle() {
        return this.settings.alwaysSendButtonTitle;
    }
}
