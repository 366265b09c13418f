/*
 * Specializes a generic SessionEvent file store, passing 100 to its constructor. mx names files
 * "sa_" plus a random UUID, an underscore, the millisecond time from eaj and ".tap". my and mz
 * return fields of the settings object once setSettings has supplied one, and the superclass
 * values before that.
 */
package com.crashlytics.android.answers;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

class SessionEventFileStore extends io.fabric.sdk.android.services.if_.int_<SessionEvent> {
    private io.fabric.sdk.android.services.settings.if_ settingsData;

    SessionEventFileStore(Context context, continue_ eventSerializer, io.fabric.sdk.android.services.common.else_ fileNamer, io.fabric.sdk.android.services.if_.byte_ fileMoveMode) throws IOException {
        super(context, eventSerializer, fileNamer, fileMoveMode, 100);
    }

    @Override
    protected String mx() {
        return "sa_" + UUID.randomUUID().toString() + "_" + eaj.getCurrentTimeMillis() + ".tap";
    }

    @Override
    protected int my() {
        // Copied to a local so the null check and the field read use the same object even if
        // setSettings replaces it meanwhile.
        io.fabric.sdk.android.services.settings.if_ settingsData = this.settingsData;
        return settingsData == null ? super.my() : settingsData.ebm;
    }

    @Override
    protected int mz() {
        io.fabric.sdk.android.services.settings.if_ settingsData = this.settingsData;
        return settingsData == null ? super.mz() : settingsData.ebk;
    }

    void setSettings(io.fabric.sdk.android.services.settings.if_ settingsData) {
        this.settingsData = settingsData;
    }
}
