/*
 * Holds per-event limits, maxCount and maxLength, which are fixed at construction, plus a
 * debuggable flag that can still be changed.
 */
package com.crashlytics.android.answers;

class EventConfig {
    boolean debuggable;
    final int maxCount;
    final int maxLength;

    public EventConfig(int maxCount, int maxLength, boolean debuggable) {
        this.maxCount = maxCount;
        this.maxLength = maxLength;
        this.debuggable = debuggable;
    }
}
