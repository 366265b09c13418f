/*
 * Base for typed events: it adds a predefined attribute map and prints type, predefined and custom
 * attributes as one string.
 */
package com.crashlytics.android.answers;

public abstract class AnswersEvent<T extends AnswersEvent> extends AnswersEventBase<T> {
    final AnswersAttributes predefinedAttributes = new AnswersAttributes(this.config);

    abstract String getType();

    @Override
    public String toString() {
        return "{type:\"" + getType() + "\", predefinedAttributes:" + this.predefinedAttributes + ", customAttributes:" + this.customAttributes + "}";
    }
}
