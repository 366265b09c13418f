package com.crashlytics.android.answers;

/**
 * What the Answers session manager hands on to (missing from the tree), as NoOpSessionListener
 * implements it: settings, events, sending (mp), disabling (mq) and the roll-over check (else_).
 */
interface private_ extends io.fabric.sdk.android.services.if_.else_ {
    void do__4(io.fabric.sdk.android.services.settings.if_ settingsData, String settingsJson);

    void int__3(SessionEvent.do_ builder);

    void mp();

    void mq();
}
