package com.template.util.pref;

import android.content.Context;

import com.template.util.RuntimeContext;

/**
 * The app's shared settings file, not tied to a user.
 */
public class CommonPref extends YSharedPref {

    public static final String COMMON_PREF_NAME = "CommonPref";
    private static volatile CommonPref sInst;

    public static CommonPref instance() {
        if (sInst == null) {
            synchronized (CommonPref.class) {
                if (sInst == null) {
                    sInst = new CommonPref(RuntimeContext.getApplicationContext());
                }
            }
        }
        return sInst;
    }

    private CommonPref(Context context) {
        super(context.getSharedPreferences(COMMON_PREF_NAME, Context.MODE_PRIVATE));
    }
}
