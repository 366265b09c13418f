/*
 * Provides a process-wide preference store backed by the private "WebviewPref" file. It is created
 * lazily with double-checked locking on a volatile field. Writes of values over 300 characters are
 * reported to a monitor when one is set. The cached get and put methods keep an in-memory map in
 * front of the stored values.
 */
package com.template.webview;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.template.util.BasicConfig;
import com.template.util.pref.IPrefMonitor;
import com.template.util.pref.SharedPreferencesUtils;
import com.template.util.pref.YSharedPref;

import java.util.HashMap;
import java.util.Map;

public class WebviewPrefs extends YSharedPref {

    private static volatile WebviewPrefs instance;

    private WebviewPrefs(SharedPreferences preferences) {
        super(preferences);
    }

    public static WebviewPrefs getInstance() {
        if (instance == null) {
            synchronized (WebviewPrefs.class) {
                if (instance == null) {
                    instance = new WebviewPrefs(
                            SharedPreferencesUtils.getSharedPreferences(
                                    BasicConfig.getInstance().getAppContext(), "WebviewPref", Context.MODE_PRIVATE));
                }
            }
        }
        return instance;
    }

    private IPrefMonitor mMonitor;

    private Map<String, String> memoryCache = new HashMap<>();

    @Override
    public void putString(String key, String value) {
        super.putString(key, value);
        // Values of 300 characters or fewer, and null values, are never reported.
        if (mMonitor != null && value != null && value.length() > 300) {
            mMonitor.onPutOverLengthString(key, value, "WebviewPref");
        }
    }

    /**
     * A null or empty cached value is treated as a miss and reread from the stored preferences
     * each time, and whatever comes back is cached. For example, a key stored as "" is reread on
     * every call.
     */
    public String getCachedString(String key) {
        String value = memoryCache.get(key);
        if (TextUtils.isEmpty(value)) {
            value = getString(key);
            memoryCache.put(key, value);
        }
        return value;
    }

    /**
     * Updates the memory cache first, then the stored preference, so getCachedString sees the new
     * value at once.
     */
    public void putCachedString(String key, String value) {
        memoryCache.put(key, value);
        putString(key, value);
    }
}
