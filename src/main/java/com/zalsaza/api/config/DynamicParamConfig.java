package com.zalsaza.api.config;

import com.zalsaza.toolbox.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Engine settings that come from remote config as JSON objects; each key set replaces the
 * value it had.
 */
public class DynamicParamConfig {
    private static final DynamicParamConfig sInstance = new DynamicParamConfig();
    private final ConcurrentHashMap<String, Object> mParams = new ConcurrentHashMap<>();

    public static DynamicParamConfig getInstance() {
        return sInstance;
    }

    /**
     * @return false when the text is not a JSON object (nothing is changed then)
     */
    public boolean setDynamicParam(String json) {
        try {
            JSONObject root = new JSONObject(json);
            Iterator<String> keys = root.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                mParams.put(key, root.get(key));
            }
            return true;
        } catch (JSONException e) {
            Logger.error("DynamicParamConfig", "bad dynamic param: " + e.getMessage());
            return false;
        }
    }
}
