/*
 * Sends the HTTP layer's messages to MLog, one static method per level, and reports debug mode
 * from BasicConfig.
 */
package com.template.util.http;

import com.template.util.BasicConfig;
import com.template.util.log.MLog;

/**
 * The HTTP layer's log, under one tag.
 */
public class HttpLog {

    private static final String TAG = "HttpLog";

    public static boolean isDebug() {
        return BasicConfig.getInstance().isDebuggable();
    }

    public static void v(String format, Object... args) {
        MLog.verbose(TAG, format, args);
    }

    public static void d(String format, Object... args) {
        MLog.debug(TAG, format, args);
    }

    public static void i(String format, Object... args) {
        MLog.info(TAG, format, args);
    }

    public static void e(String format, Object... args) {
        MLog.error(TAG, format, args);
    }

    public static void e(Throwable t, String format, Object... args) {
        // The throwable goes to MLog.error between the format and its arguments.
        MLog.error(TAG, format, t, args);
    }
}
