/*
 * Keeps each experiment as a JSON string in a SharedPreferences file named "abtest_" plus the
 * config name. getAllExptConfig parses every entry back, and saveConfigToDB replaces the whole
 * file. Without a context, reads return an empty map and saves do nothing.
 */
package com.yy.abtest.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.yy.abtest.client.ABTestClientImpl;
import com.yy.abtest.config.Experiment;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The last configs fetched, kept per config name in the app's preferences, so a start before
 * the next fetch still has them.
 */
public class ConfigDataSource {
    private final ABTestClientImpl env;
    private final String name;

    public ConfigDataSource(ABTestClientImpl env, String name) {
        this.env = env;
        this.name = name;
    }

    private SharedPreferences prefs() {
        Context context = env.getContext();
        // For example, the name "layer" uses the file "abtest_layer".
        return context == null ? null : context.getSharedPreferences("abtest_" + name, Context.MODE_PRIVATE);
    }

    public Map<String, Experiment> getAllExptConfig() {
        Map<String, Experiment> configs = new HashMap<>();
        SharedPreferences prefs = prefs();
        if (prefs == null) return configs;
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            try {
                // String.valueOf turns any stored value into text. An entry that fails to parse is
                // dropped with a warning, and the rest still load.
                JSONObject obj = new JSONObject(String.valueOf(entry.getValue()));
                // The constructor is chosen as in ConfigParser: an object with a groudValue object
                // uses the whole-object constructor, and any other uses its key and value strings.
                Experiment exp = obj.optJSONObject("groudValue") != null
                        ? new Experiment(obj) : new Experiment(obj.optString("key"), obj.optString("value"));
                configs.put(entry.getKey(), exp);
            } catch (JSONException e) {
                Log2.warn("ConfigDataSource, drop bad entry " + entry.getKey());
            }
        }
        return configs;
    }

    /** Replaces what was kept with these configs. */
    public void saveConfigToDB(Map<String, Experiment> configs) {
        SharedPreferences prefs = prefs();
        if (prefs == null) return;
        // Clearing in the same editor removes configs that are missing from the new map, so an
        // empty map wipes the file. apply writes asynchronously.
        SharedPreferences.Editor editor = prefs.edit().clear();
        for (Map.Entry<String, Experiment> entry : configs.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue().toString());
        }
        editor.apply();
    }
}
