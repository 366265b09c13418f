/*
 * Holds one experiment result: a key, a value string and a JSON group value, all stored in final
 * fields.
 */
package com.yy.abtest.config;

import com.yy.abtest.util.Log2;

import org.json.JSONObject;

public class Experiment {
    public final String key;
    public final String value;
    public final JSONObject groupValue;

    /**
     * The group value defaults to a new empty object, so this form never leaves it null.
     */
    public Experiment(String key, String value) {
        this.key = key;
        this.value = value;
        this.groupValue = new JSONObject();
    }

    public Experiment(String key, String value, JSONObject groupValue) {
        this.key = key;
        this.value = value;
        this.groupValue = groupValue;
    }

    /**
     * A missing key or value becomes an empty string through optString, while a missing or
     * non-object group field leaves groupValue null.
     */
    public Experiment(JSONObject exp) {
        this.key = exp.optString("key");
        this.value = exp.optString("value");
        this.groupValue = exp.optJSONObject("groudValue");
    }

    /**
     * Writes the same field names the JSON constructor reads, so parsing the output rebuilds the
     * same key and value.
     */
    @Override
    public String toString() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("key", this.key);
            obj.put("value", this.value);
            obj.put("groudValue", this.groupValue);
        } catch (Exception e) {
            Log2.warn("ExptConfig toString exception " + e.getMessage());
        }
        return obj.toString();
    }
}
