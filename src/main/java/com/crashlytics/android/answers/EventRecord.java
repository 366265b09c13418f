/*
 * Holds an event name and its Bundle of extras; the package-private constructor means only code in
 * this package creates records.
 */
package com.crashlytics.android.answers;

import android.os.Bundle;

public class EventRecord {
    private final String eventName;
    private final Bundle extras;

    EventRecord(String eventName, Bundle extras) {
        this.eventName = eventName;
        this.extras = extras;
    }

    public String getEventName() {
        return this.eventName;
    }

    public Bundle getExtras() {
        return this.extras;
    }
}
