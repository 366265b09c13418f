/*
 * Declares key-name constants and opens the file named by PATCHPREF_NAME through one lazily
 * created instance, made safe by synchronizing the whole method. The two static flags are ordinary
 * mutable fields shared across the process and are not persisted.
 */
package com.template.util.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.template.util.BasicConfig;

public class PatchPref extends YSharedPref {

    public static final String PATCHPREF_NAME = "PatchPref";
    public static final String APP_VERSION = "appVersion";
    public static final String ANDFIX_VERSION = "andfixVersion";
    public static final String ROCOOFIX_VERSION = "rocoofixVersion";
    public static final String PATCH_START = "start";
    public static final String PATCH_SUCCESS = "success";
    public static final String PATCH_ERROR = "error";
    /**
     * Plain statics without volatile or locking, so cross-thread visibility of changes is not
     * guaranteed.
     */
    public static boolean isRocooFixRunning = false;
    public static boolean isAndFixRunning = false;

    private static PatchPref sInst = null;

    public static synchronized PatchPref instance() {
        if (sInst == null) {
            SharedPreferences sharedPreferences = SharedPreferencesUtils.getSharedPreferences(BasicConfig.getInstance().getAppContext(), PATCHPREF_NAME, Context.MODE_PRIVATE);
            sInst = new PatchPref(sharedPreferences);
        }
        return sInst;
    }

    /**
     * Public, so further instances over any given preferences can be built besides the shared one.
     */
    public PatchPref(SharedPreferences pref) {
        super(pref);
    }
}
