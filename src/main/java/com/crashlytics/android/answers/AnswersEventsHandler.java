/*
 * Declares logging of a named event with a Bundle of parameters, optionally tagged with an origin
 * string.
 */
package com.crashlytics.android.answers;

import android.os.Bundle;

public interface AnswersEventsHandler {
    void logEvent(String eventName, Bundle params);

    void logEvent(String origin, String eventName, Bundle params);
}
