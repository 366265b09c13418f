/*
 * Wraps the fixed-name preferences file in one lazily created shared instance, built with
 * double-checked locking on the class. put picks the typed setter from the value's runtime type
 * and writes asynchronously with apply. get picks the typed getter from the default's runtime
 * type, so values round-trip only when the default has the same type as what was stored.
 */
package com.template.util.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.template.util.BasicConfig;

/**
 * 兼容旧版本sharefs的封装类
 *
 */
public class CompatPref extends YSharedPref {

    public static final String COMPAT_PREF_NAME = "maimeng_sharefs";
    /**
     * volatile makes a thread that sees a non-null reference outside the lock also see the fully
     * constructed object.
     */
    private static volatile CompatPref sInst;

    public static CompatPref instance() {      //这里是懒加载模式
        if (sInst == null) {
            synchronized (CompatPref.class) {
                // Re-checked under the lock so two threads racing past the first check create only
                // one instance.
                if (sInst == null) {
                    SharedPreferences sharedPreferences = SharedPreferencesUtils.getSharedPreferences(BasicConfig.getInstance().getAppContext(), COMPAT_PREF_NAME, Context.MODE_PRIVATE);
                    sInst = new CompatPref(sharedPreferences);
                }
            }
        }
        return sInst;
    }

    private CompatPref(SharedPreferences pref) {
        super(pref);
    }

    public void put(String key, Object object) {
        SharedPreferences.Editor editor ;
        editor= mPref.edit();

        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Any other type is stored as its toString text: a Double 1.5 becomes "1.5" and reads
            // back only with a String default. A null object throws NullPointerException here.
            editor.putString(key, object.toString());
        }
        // apply returns before the disk write finishes, though later reads through mPref see the
        // new value.
        editor.apply();
    }

    public Object get(Context context, String key, Object defaultObject) {
        if (defaultObject instanceof String) {
            return mPref.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return mPref.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return mPref.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return mPref.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return mPref.getLong(key, (Long) defaultObject);
        }
        // A default of any other type, including null, returns null without reading the file.
        return null;
    }
}
