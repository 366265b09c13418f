/*
 * Declares one check that decides, per SessionEvent, whether it should be logged.
 */
package com.crashlytics.android.answers;

interface EventFilter {
    boolean shouldLog(SessionEvent sessionEvent);
}
