/*
 * Each event gets its own EventConfig, with maxCount 20 and maxLength 100, and a custom attribute
 * map that uses it.
 */
package com.crashlytics.android.answers;

import io.fabric.sdk.android.Fabric;

public abstract class AnswersEventBase<T extends AnswersEventBase> {
    final AnswersAttributes customAttributes;
    /**
     * Field initialisers run before the constructor body, so customAttributes receives this
     * config.
     */
    final EventConfig config = new EventConfig(20, 100, Fabric.isDebuggable());

    public AnswersEventBase() {
        this.customAttributes = new AnswersAttributes(this.config);
    }
}
