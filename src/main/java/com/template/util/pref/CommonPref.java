/*
 * Gives one process-wide preferences object backed by the "CommonPref" file, opened in private
 * mode through SharedPreferencesUtils with the app context from BasicConfig. All reads and writes
 * go through the inherited YSharedPref methods.
 */
package com.template.util.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.template.util.BasicConfig;

/**
 * The app's shared settings file, not tied to a user.
 */
public class CommonPref extends YSharedPref {

    public static final String COMMON_PREF_NAME = "CommonPref";
    private static volatile CommonPref sInst;

    public static CommonPref instance() {
        // Double-checked locking: the volatile field lets callers skip the lock once the instance
        // exists, and the second check inside the lock stops two threads from each creating one.
        if (sInst == null) {
            synchronized (CommonPref.class) {
                if (sInst == null) {
                    SharedPreferences sharedPreferences = SharedPreferencesUtils.getSharedPreferences(BasicConfig.getInstance().getAppContext(), COMMON_PREF_NAME, Context.MODE_PRIVATE);
                    sInst = new CommonPref(sharedPreferences);
                }
            }
        }
        return sInst;
    }

    private CommonPref(SharedPreferences pref) {
        super(pref);
    }
}
