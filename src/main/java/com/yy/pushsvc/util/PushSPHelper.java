/*
 * Reads and writes the push SDK's settings in the app's default SharedPreferences under fixed
 * conf_push_* keys. Each getter catches every Throwable and falls back to its default: 0, false or
 * AppPushInfo.DEFAULT_DOMAIN. Each setter saves with apply and only logs failures. Boolean flags
 * are stored as ints, 1 for true and 0 for false.
 */
package com.yy.pushsvc.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.yy.pushsvc.simplify.AppPushInfo;

public class PushSPHelper {
    private static final String TAG = "PushSPHelper";

    private static PushSPHelper pushConfig;

    /**
     * Created lazily without synchronization. The instance holds no state, so an extra instance
     * from a race behaves the same.
     */
    public static PushSPHelper getInstance() {
        if (pushConfig == null) {
            pushConfig = new PushSPHelper();
        }
        return pushConfig;
    }

    /**
     * These keys live in the default preferences file alongside any keys the host app stores
     * there.
     */
    private static final String CONF_PUSH_EXT_REPORT = "conf_push_ext_report";
    private static final String CONF_PUSH_ENV = "conf_push_env";
    private static final String CONF_PUSH_PERMISSION_REPORT = "conf_push_permission_report";
    private static final String CONF_PUSH_PERMISSION = "conf_push_permission";
    private static final String CONF_PUSH_LOG_ENCRYPT = "conf_push_log_encrypt";
    private static final String CONF_PUSH_LOG_DEBUG = "conf_push_log_debug";
    private static final String CONF_PUSH_URL_DOMAIN = "conf_push_url_domain";

    /**
     * Opens the default preferences file for the context's package; every accessor goes through
     * here.
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean getConfPushExtReport(Context context) {
        boolean mbr = false;
        try {
            // Only a stored 1 reads as true. The setter takes a raw int, so storing 2 reads back
            // as false.
            mbr = getSharedPreferences(context).getInt(CONF_PUSH_EXT_REPORT, 0) == 1;
        } catch (Throwable th) {
        }
        return mbr;
    }

    public void setConfPushExtReport(Context context, int mbr) {
        try {
            Log.d(TAG, "setConfPushExtReport: "+mbr);
            SharedPreferences.Editor ed = getSharedPreferences(context).edit();
            ed.putInt(CONF_PUSH_EXT_REPORT, mbr);
            // apply updates the in-memory values at once and writes to disk in the background, so
            // a following getter already sees the new value.
            ed.apply();
        } catch (Throwable th) {
            Log.e(TAG, "setConfPushExtReport: ", th);
        }
    }

    public int getConfPushEnv(Context context) {
        int v = 0;
        try {
            // 0 is both a valid stored value and the fallback, so a missing key or a failed read
            // looks like an explicit 0.
            v = getSharedPreferences(context).getInt(CONF_PUSH_ENV, 0);
        } catch (Throwable th) {
        }
        return v;
    }

    public void setConfPushEnv(Context context, int v) {
        try {
            SharedPreferences.Editor ed = getSharedPreferences(context).edit();
            ed.putInt(CONF_PUSH_ENV, v);
            ed.apply();
        } catch (Throwable th) {
            Log.e(TAG, "setConfPushEnv: ", th);
        }
    }

    /**
     * @param enable true encrypt
     */
    public void setConfPushLogEncrypt(Context context, boolean enable) {
        try {
            SharedPreferences.Editor ed = getSharedPreferences(context).edit();
            // Stored as 1 or 0 to match the == 1 test in getConfPushLogEncrypt.
            int value = enable ? 1 : 0;
            ed.putInt(CONF_PUSH_LOG_ENCRYPT, value);
            ed.apply();
        } catch (Throwable th) {
            Log.e(TAG, "setConfPushLogEncrypt: ", th);
        }
    }

    public void setConfPushLogDebug(Context context, boolean enable) {
        try {
            SharedPreferences.Editor ed = getSharedPreferences(context).edit();
            int on = enable ? 1 : 0;
            ed.putInt(CONF_PUSH_LOG_DEBUG, on);
            ed.apply();
        } catch (Throwable th) {
            Log.e(TAG, "setConfPushLogDebug: ", th);
        }
    }

    public boolean getConfPushLogEncrypt(Context context) {
        boolean mbr = false;
        try {
            mbr = getSharedPreferences(context).getInt(CONF_PUSH_LOG_ENCRYPT, 0) == 1;
        } catch (Throwable th) {
        }
        return mbr;
    }

    public boolean getConfPushLogDebug(Context context) {
        boolean mbr = false;
        try {
            mbr = getSharedPreferences(context).getInt(CONF_PUSH_LOG_DEBUG, 0) == 1;
        } catch (Throwable th) {
        }
        return mbr;
    }



    /**
     * Returns 0 when no report time has been stored or the read fails.
     */
    public long getConfPushPermissionRreportTime(Context context) {
        long notificationTime = 0;
        try {
            notificationTime = getSharedPreferences(context).getLong(CONF_PUSH_PERMISSION_REPORT, 0);
        } catch (Throwable th) {
        }
        return notificationTime;
    }

    public void setConfPushPermissionReport(Context context, long time) {
        try {
            Log.d(TAG, "setConfPushPermissionReport: "+time);
            SharedPreferences.Editor ed = getSharedPreferences(context).edit();
            ed.putLong(CONF_PUSH_PERMISSION_REPORT, time);
            ed.apply();
        } catch (Throwable th) {
            Log.e(TAG, "setConfPushPermissionReport: ", th);
        }
    }

    public int getConfPushPermission(Context context) {
        int v = 0;
        try {
            v = getSharedPreferences(context).getInt(CONF_PUSH_PERMISSION, 0);
        } catch (Throwable th) {
        }
        return v;
    }

    public void setConfPushPermission(Context context, int p) {
        try {
            Log.d(TAG, "setConfPushPermission: "+p);
            SharedPreferences.Editor ed = getSharedPreferences(context).edit();
            ed.putInt(CONF_PUSH_PERMISSION, p);
            ed.apply();
        } catch (Throwable th) {
            Log.e(TAG, "setConfPushPermission: ", th);
        }
    }

    public String getConfUrlDomain(Context context) {
        // The default is assigned before the try, so a failed read still returns DEFAULT_DOMAIN.
        String ts = AppPushInfo.DEFAULT_DOMAIN;
        try {
            ts = getSharedPreferences(context).getString(CONF_PUSH_URL_DOMAIN, AppPushInfo.DEFAULT_DOMAIN);
        } catch (Throwable th) {
        }
        return ts;
    }

    /**
     * Passing null removes the key, after which getConfUrlDomain returns DEFAULT_DOMAIN.
     */
    public void setConfUrlDomain(Context context, String v) {
        try {
            Log.d(TAG, "setConfUrlDomain: "+v);
            SharedPreferences.Editor ed = getSharedPreferences(context).edit();
            ed.putString(CONF_PUSH_URL_DOMAIN, v);
            ed.apply();
        } catch (Throwable th) {
            Log.e(TAG, "setConfUrlDomain: ", th);
        }
    }
}
