/*
 * Implements every method of private_ with an empty body, so calls through this listener have no
 * effect; mr always answers false without throwing.
 */
package com.crashlytics.android.answers;

import java.io.IOException;

class NoOpSessionListener implements private_ {

    @Override
    public void do__4(io.fabric.sdk.android.services.settings.if_ settingsData, String settingsJson) {
    }

    @Override
    public void int__3(SessionEvent.do_ builder) {
    }

    @Override
    public void mp() {
    }

    @Override
    public void mq() {
    }

    @Override
    public boolean mr() throws IOException {
        return false;
    }

    @Override
    public void ms() {
    }

}
