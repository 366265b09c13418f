/*
 * Callbacks that a session analytics component receives: each built event, loaded settings data,
 * and start and stop.
 */
package com.crashlytics.android.answers;

interface SessionAnalyticsListener extends io.fabric.sdk.android.services.if_.else_ {
    void onEvent(SessionEvent.Builder eventBuilder);

    void onSettingsLoaded(io.fabric.sdk.android.services.settings.if_ settingsData, String str);

    void onStart();

    void onStop();
}
