/*
 * Gives static access to the preferences file named after the app package, opened lazily from the
 * runtime application context on first use. The resource-id methods resolve a string resource to
 * its text and use that as the key. The deprecated methods take the key text directly, and both
 * families read and write the same file. Writes commit synchronously on the calling thread, except
 * putWithApply.
 */
package com.template.util.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.StringRes;

import com.template.util.RuntimeContext;

/**
 * SharefPrefUtils 1 不建议用SharefPreferences存取大量数据
 * 2 退出，不建议调用Thread.killProcess,这样可以确保Preferences 文件数据不损坏。
 */
public class SharedPrefUtils {
    /**
     * checkInit tests only this field, so init must set mContext in the same call.
     */
    private static SharedPreferences instance;



    private static void init(Context context) {
        // Assigned first because the next line reads mContext to open the file.
        SharedPrefUtils.mContext = context;
        instance = SharedPreferencesUtils.getSharedPreferences(mContext, context.getPackageName(), Context.MODE_PRIVATE);
    }
    private static  Context mContext;
    /**
     * Every public method calls this first, so callers never invoke init themselves. There is no
     * locking, so concurrent first calls may each run init.
     */
    private static void checkInit() {
        if (instance == null) {
            init(RuntimeContext.getApplicationContext());
        }
    }

    public static void remove(String key) {
        checkInit();
        // commit blocks until written and returns a success flag, which is dropped here.
        instance.edit().remove(key).commit();
    }

    // 清除所有数据
    public static void clear() {
        checkInit();
        instance.edit().clear().commit();
    }

    public static boolean getBoolean(@StringRes int resId) {
        // The one-argument getters default to false, 0, 0L, 0f and null respectively.
        return getBoolean(resId, false);
    }

    public static int getInt(@StringRes int resId) {
        return getInt(resId, 0);
    }

    public static long getLong(@StringRes int resId) {
        return getLong(resId, 0);
    }

    public static Float getFloat(@StringRes int resId) {
        // The int literal 0 widens to 0f, and the result is boxed to Float.
        return getFloat(resId, 0);
    }

    public static String getString(@StringRes int resId) {
        // A missing key returns null here, so callers must handle null.
        return getString(resId, null);
    }

    public static boolean getBoolean(@StringRes int resId, boolean defValue) {
        checkInit();
        // The key is the resource's text, not its id. Changing that string's value orphans data
        // stored under the old text, and an unknown id throws Resources.NotFoundException.
        return instance.getBoolean(mContext.getString(resId), defValue);
    }

    public static int getInt(@StringRes int resId, int defValue) {
        checkInit();
        return instance.getInt(mContext.getString(resId), defValue);
    }

    public static long getLong(@StringRes int resId, long defValue) {
        checkInit();
        return instance.getLong(mContext.getString(resId), defValue);
    }

    public static float getFloat(@StringRes int resId, float defValue) {
        checkInit();
        return instance.getFloat(mContext.getString(resId), defValue);
    }

    public static String getString(@StringRes int resId, String defValue) {
        checkInit();
        return instance.getString(mContext.getString(resId), defValue);
    }

    public static void putWithApply(@StringRes int resId, boolean value) {
        checkInit();
        // The only asynchronous writer: apply returns at once, unlike the commit-based put
        // overloads.
        instance.edit().putBoolean(mContext.getString(resId), value).apply();
    }

    public static void put(@StringRes int resId, boolean value) {
        checkInit();
        // If the key already holds a different type, it is overwritten with the new type.
        instance.edit().putBoolean(mContext.getString(resId), value).commit();
    }

    public static void put(@StringRes int resId, int value) {
        checkInit();
        instance.edit().putInt(mContext.getString(resId), value).commit();
    }

    public static void put(@StringRes int resId, long value) {
        checkInit();
        instance.edit().putLong(mContext.getString(resId), value).commit();
    }

    public static void put(@StringRes int resId, float value) {
        checkInit();
        instance.edit().putFloat(mContext.getString(resId), value).commit();
    }

    public static void put(@StringRes int resId, String value) {
        checkInit();
        instance.edit().putString(mContext.getString(resId), value).commit();
    }

    /***********************************************************************************************
     * 将key作为参数, 以下方法建议使用className_[uniqueId]
     */
    @Deprecated
    public static boolean getBoolean(String key, boolean defValue) {
        checkInit();
        // A raw key equal to some resource's text addresses the same entry as the resource-id
        // methods. Reading a key stored with another type throws ClassCastException.
        return instance.getBoolean(key, defValue);
    }

    @Deprecated
    public static int getInt(String key, int defValue) {
        checkInit();
        return instance.getInt(key, defValue);
    }

    @Deprecated
    public static long getLong(String key, long defValue) {
        checkInit();
        return instance.getLong(key, defValue);
    }

    @Deprecated
    public static float getFloat(String key, float defValue) {
        checkInit();
        return instance.getFloat(key, defValue);
    }

    @Deprecated
    public static String getString(String key, String defValue) {
        checkInit();
        return instance.getString(key, defValue);
    }

    @Deprecated
    public static void put(String key, boolean value) {
        checkInit();
        instance.edit().putBoolean(key, value).commit();
    }

    @Deprecated
    public static void put(String key, int value) {
        checkInit();
        instance.edit().putInt(key, value).commit();
    }

    @Deprecated
    public static void put(String key, long value) {
        checkInit();
        instance.edit().putLong(key, value).commit();
    }

    @Deprecated
    public static void put(String key, float value) {
        checkInit();
        instance.edit().putFloat(key, value).commit();
    }

    @Deprecated
    public static void put(String key, String value) {
        checkInit();
        // A null value with putString removes the key, as SharedPreferences defines.
        instance.edit().putString(key, value).commit();
    }
}
