package com.zalsaza.toolbox.log;

import android.util.Log;

/**
 * Log front of the media engine: a tag (a string, or any object whose class name is used) and a
 * message that may carry String.format arguments; a trailing Throwable argument is logged with its
 * stack trace.
 */
public final class Logger {
    private Logger() {
    }

    public static void info(Object tag, String msg, Object... args) {
        print(Log.INFO, tag, msg, args);
    }

    public static void warn(Object tag, String msg, Object... args) {
        print(Log.WARN, tag, msg, args);
    }

    public static void error(Object tag, String msg, Object... args) {
        print(Log.ERROR, tag, msg, args);
    }

    public static void i(Object tag, String msg, Object... args) {
        print(Log.INFO, tag, msg, args);
    }

    public static void e(Object tag, String msg, Object... args) {
        print(Log.ERROR, tag, msg, args);
    }

    static String tagOf(Object tag) {
        if (tag == null) {
            return "Logger";
        }
        return tag instanceof String ? (String) tag : tag.getClass().getSimpleName();
    }

    static String format(String msg, Object... args) {
        if (msg == null) {
            return "null";
        }
        if (args == null || args.length == 0) {
            return msg;
        }
        try {
            return String.format(msg, args);
        } catch (java.util.IllegalFormatException ex) {
            return msg;
        }
    }

    private static void print(int priority, Object tag, String msg, Object... args) {
        String text = format(msg, args);
        if (args != null && args.length > 0 && args[args.length - 1] instanceof Throwable) {
            text = text + '\n' + Log.getStackTraceString((Throwable) args[args.length - 1]);
        }
        Log.println(priority, tagOf(tag), text);
    }
}
