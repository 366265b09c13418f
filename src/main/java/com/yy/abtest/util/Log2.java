/*
 * Each log level reads the volatile logger once into a local, so a concurrent setLogger cannot
 * change it between the null check and the call. With no logger set, messages go to
 * android.util.Log under the YYABTest tag.
 */
package com.yy.abtest.util;

import android.util.Log;

import com.yy.abtest.Logger;

/**
 * The SDK's log: to the Logger set through ABTestBuilder.setLogger, else to logcat.
 */
public class Log2 {
    private static final String TAG = "YYABTest";
    /**
     * volatile makes a logger set on one thread visible to the threads that log, and setting null
     * returns logging to logcat.
     */
    private static volatile Logger sLogger;

    public static void setLogger(Logger logger) {
        sLogger = logger;
    }

    public static void debug(String message) {
        Logger logger = sLogger;
        if (logger != null) logger.debug(TAG, message); else Log.d(TAG, message);
    }

    public static void info(String message) {
        Logger logger = sLogger;
        if (logger != null) logger.info(TAG, message); else Log.i(TAG, message);
    }

    public static void warn(String message) {
        Logger logger = sLogger;
        if (logger != null) logger.warn(TAG, message); else Log.w(TAG, message);
    }

    public static void error(String message) {
        Logger logger = sLogger;
        if (logger != null) logger.error(TAG, message); else Log.e(TAG, message);
    }
}
