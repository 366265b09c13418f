/*
 * Keeps one event's attributes in a map tied to that event's EventConfig, and toString renders the
 * map as JSON text.
 */
package com.crashlytics.android.answers;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

class AnswersAttributes {
    /**
     * ConcurrentHashMap rejects null keys and null values.
     */
    final Map<String, Object> attributes = new ConcurrentHashMap<>();
    final EventConfig config;

    public AnswersAttributes(EventConfig eventConfig) {
        this.config = eventConfig;
    }

    @Override
    public String toString() {
        return new JSONObject(this.attributes).toString();
    }
}
