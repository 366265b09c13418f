package com.yy.abtest.util;

import com.yy.abtest.config.Experiment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Reads a config response: a JSON array of experiments, or an object holding it under "data".
 * Each experiment is {"key":..,"value":..,"groudValue":{..}}; one without a key is skipped.
 */
public class ConfigParser {

    public static void parseExptConfig(String data, Map<String, Experiment> configs) {
        parse(data, configs);
    }

    /** Layer experiments are keyed by their layer id, given as "key". */
    public static void parseLayerConfig(String data, Map<String, Experiment> configs) {
        parse(data, configs);
    }

    private static void parse(String data, Map<String, Experiment> configs) {
        try {
            String text = data == null ? "" : data.trim();
            JSONArray items = text.startsWith("[") ? new JSONArray(text) : new JSONObject(text).optJSONArray("data");
            if (items == null) {
                Log2.warn("ConfigParser, no experiments in response");
                return;
            }
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                if (item == null) continue;
                Experiment exp = item.optJSONObject("groudValue") != null
                        ? new Experiment(item) : new Experiment(item.optString("key"), item.optString("value"));
                if (!exp.key.isEmpty()) {
                    configs.put(exp.key, exp);
                }
            }
        } catch (JSONException e) {
            Log2.error("ConfigParser, bad response: " + e.getMessage());
        }
    }
}
