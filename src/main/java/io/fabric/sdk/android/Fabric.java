package io.fabric.sdk.android;

import android.util.Log;

/**
 * Entry class of the Fabric SDK copy (missing from the tree), with the members its files call: the
 * shared logger and the debuggable flag. Nothing in the app starts the SDK, so nothing sets the flag,
 * and the logger writes to logcat at the levels logcat lets through for the tag.
 */
public class Fabric {
    static volatile boolean debuggable;

    private static final long_ logger = new long_() {
        @Override
        public void v(String tag, String msg) {
            log(Log.VERBOSE, tag, msg);
        }

        @Override
        public void d(String tag, String msg) {
            log(Log.DEBUG, tag, msg);
        }

        @Override
        public void d(String tag, String msg, Throwable th) {
            log(Log.DEBUG, tag, msg + '\n' + Log.getStackTraceString(th));
        }

        @Override
        public void i(String tag, String msg) {
            log(Log.INFO, tag, msg);
        }

        @Override
        public void w(String tag, String msg) {
            log(Log.WARN, tag, msg);
        }

        @Override
        public void w(String tag, String msg, Throwable th) {
            log(Log.WARN, tag, msg + '\n' + Log.getStackTraceString(th));
        }

        @Override
        public void e(String tag, String msg) {
            log(Log.ERROR, tag, msg);
        }

        @Override
        public void e(String tag, String msg, Throwable th) {
            log(Log.ERROR, tag, msg + '\n' + Log.getStackTraceString(th));
        }

        @Override
        public void log(int priority, String tag, String msg) {
            if (isLoggable(tag, priority)) {
                Log.println(priority, tag, msg);
            }
        }

        @Override
        public boolean isLoggable(String tag, int priority) {
            return debuggable || Log.isLoggable(tag, priority);
        }
    };

    public static long_ getLogger() {
        return logger;
    }

    public static boolean isDebuggable() {
        return debuggable;
    }
}
