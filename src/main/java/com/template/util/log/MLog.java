/*
 * Static logging front end that forwards every level call to KLog; each short name and its long
 * alias make the same call. The log directory comes from BasicConfig. The level checks always
 * return false, and flush, close and setMainLogger have empty bodies.
 */
package com.template.util.log;

import com.template.util.BasicConfig;
import com.template.util.log.logger.GeneralLogger;

import tv.athena.klog.api.KLog;

public class MLog {
    public static void v(String tag, String message, Object... args) {
        KLog.v(tag, message, args);
    }

    public static void verbose(String tag, String message, Object... args) {
        KLog.v(tag, message, args);
    }

    public static void d(String tag, String message, Object... args) {
        KLog.d(tag, message, args);
    }

    public static void debug(String tag, String message, Object... args) {
        KLog.d(tag, message, args);
    }

    public static void i(String tag, String message, Object... args) {
        KLog.i(tag, message, args);
    }

    public static void info(String tag, String message, Object... args) {
        KLog.i(tag, message, args);
    }

    public static void w(String tag, String message, Object... args) {
        KLog.w(tag, message, args);
    }

    public static void warn(String tag, String message, Object... args) {
        KLog.w(tag, message, args);
    }

    public static void e(String tag, String message, Object... args) {
        // The cast makes the null bind to a Throwable parameter rather than become part of the
        // varargs array.
        KLog.e(tag, message, (Throwable) null, args);
    }

    public static void error(String tag, String message, Object... args) {
        KLog.e(tag, message, (Throwable) null, args);
    }

    public static void error(String tag, String message, Throwable throwable, Object... args) {
        KLog.e(tag, message, throwable, args);
    }

    public static void error(String tag, Throwable tr) {
        // With no args this resolves to the Throwable overload above, so the message is empty and
        // only the throwable carries content.
        error(tag, "", tr);
    }

    public static String getLogPath() {
        return BasicConfig.getInstance().getLogDir().getAbsolutePath();
    }

    public static boolean isLogLevelAboveVerbose() {
        // Always false, so code that skips verbose work when this returns true never skips it.
        return false;
    }

    public static boolean isLogLevelAboveDebug() {
        return false;
    }

    public static void flush() {

    }

    public static void close() {

    }

    public static void setMainLogger(String dirPath, GeneralLogger generalLogger) {


    }
}
