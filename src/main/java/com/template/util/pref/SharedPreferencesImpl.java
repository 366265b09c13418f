/*
 * Implements SharedPreferences by forwarding every call to one store, obtained at construction
 * from the app context for the given file and mode. Reads, editors and listener registrations all
 * go straight to that store. The class keeps no state besides it, so what a caller sees depends
 * entirely on the underlying store.
 */
package com.template.util.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.template.util.BasicConfig;

import java.io.File;
import java.util.Map;
import java.util.Set;

/**
 * SharedPreferences kept in a file of the caller's choosing. The platform's store for that file
 * (Context.getSharedPreferences(File, int)) does the work.
 */
public class SharedPreferencesImpl implements SharedPreferences {

    private final SharedPreferences mStore;

    public SharedPreferencesImpl(File file, int mode) {
        // BasicConfig's app context is dereferenced here, so it has to be set before any instance
        // is constructed.
        Context context = BasicConfig.getInstance().getAppContext();
        mStore = context.getSharedPreferences(file, mode);
    }

    @Override
    public Map<String, ?> getAll() {
        return mStore.getAll();
    }

    @Nullable
    @Override
    public String getString(String key, @Nullable String defValue) {
        return mStore.getString(key, defValue);
    }

    @Nullable
    @Override
    public Set<String> getStringSet(String key, @Nullable Set<String> defValues) {
        return mStore.getStringSet(key, defValues);
    }

    @Override
    public int getInt(String key, int defValue) {
        return mStore.getInt(key, defValue);
    }

    @Override
    public long getLong(String key, long defValue) {
        return mStore.getLong(key, defValue);
    }

    @Override
    public float getFloat(String key, float defValue) {
        return mStore.getFloat(key, defValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return mStore.getBoolean(key, defValue);
    }

    @Override
    public boolean contains(String key) {
        return mStore.contains(key);
    }

    @Override
    public Editor edit() {
        // The editor belongs to the underlying store, so its commit or apply writes that file;
        // this class sees nothing of the change.
        return mStore.edit();
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        // The platform's preferences store holds listeners only weakly, so callers must keep their
        // own reference or the listener may be collected and stop hearing changes.
        mStore.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        mStore.unregisterOnSharedPreferenceChangeListener(listener);
    }
}
