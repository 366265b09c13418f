/*
 * Renders the event name and inherited customAttributes as a JSON-like string such as
 * {eventName:"x", customAttributes:...}.
 */
package com.crashlytics.android.answers;

public class CustomEvent extends AnswersEventBase<CustomEvent> {
    private String eventName;

    @Override
    public String toString() {
        return "{eventName:\"" + this.eventName + "\", customAttributes:" + this.customAttributes + "}";
    }
}
