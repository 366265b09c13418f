// Stand-in for the native transvod player engine (libtransvod), which no registry serves and
// which is not rebuilt here: called members only. Logs to logcat.
package com.yy.transvod.utils;

import android.util.Log;

public class TLog {
    private static final String TAG = "transvod";
    private static volatile int sLevel = Log.INFO;

    public static void setLevel(int level) {
        sLevel = level;
    }

    public static void registerLogger(Object logger) {
    }

    private static String who(Object who) {
        return who instanceof String ? (String) who : who == null ? "" : who.getClass().getSimpleName();
    }

    public static void debug(Object who, String message) {
        if (sLevel <= Log.DEBUG) Log.d(TAG, who(who) + " " + message);
    }

    public static void info(Object who, String message) {
        if (sLevel <= Log.INFO) Log.i(TAG, who(who) + " " + message);
    }

    public static void warn(Object who, String message) {
        Log.w(TAG, who(who) + " " + message);
    }

    public static void error(Object who, String message) {
        Log.e(TAG, who(who) + " " + message);
    }
}
