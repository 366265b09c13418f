/*
 * Typed get and put helpers over one SharedPreferences. Each put opens a fresh editor, makes one
 * change and applies it. Each get reads with either the caller's default or a fixed one: null for
 * strings and 0 for longs. Subclasses such as CommonPref supply the store.
 */
package com.template.util.pref;

import android.content.SharedPreferences;

/**
 * Typed access to one SharedPreferences file; writes are applied in the background.
 */
public class YSharedPref {

    protected final SharedPreferences mPref;

    public YSharedPref(SharedPreferences pref) {
        mPref = pref;
    }

    public void putString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so an
        // immediate read sees the new value but a process death before the write can lose it.
        mPref.edit().putString(key, value).apply();
    }

    /**
     * Stores value as a string.
     */
    public void put(String key, String value) {
        putString(key, value);
    }

    public String getString(String key) {
        // A missing key gives null; a key stored under another type throws ClassCastException, as
        // it does for every typed getter here.
        return mPref.getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        return mPref.getString(key, defaultValue);
    }

    public String get(String key) {
        return getString(key);
    }

    public void putInt(String key, int value) {
        mPref.edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return mPref.getInt(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        mPref.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return mPref.getBoolean(key, defaultValue);
    }

    public void putLong(String key, long value) {
        mPref.edit().putLong(key, value).apply();
    }

    public long getLong(String key) {
        // A missing key reads as 0.
        return getLong(key, 0L);
    }

    public long getLong(String key, long defaultValue) {
        return mPref.getLong(key, defaultValue);
    }

    public void remove(String key) {
        mPref.edit().remove(key).apply();
    }
}
