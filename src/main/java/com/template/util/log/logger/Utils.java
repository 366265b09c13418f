/*
 * Helpers for the logger: safe message formatting, string checks, a readable name for the calling
 * thread and creation of a log file with its parent directories. The main thread is found through
 * the main Looper and cached after the first success.
 */
package com.template.util.log.logger;

import android.os.Looper;

import com.template.util.BasicConfig;
import com.template.util.log.logger.printer.AndroidPrinter;

import java.io.File;
import java.io.IOException;

public class Utils {

    private static Thread sMainThread;

    public static String createMessage(String format, Object... args) {
        try {
            // Without args the format is returned as is, so "%d" stays literal; a failing format
            // such as "%d" with "x" also falls back to the raw format.
            return (args == null || args.length == 0) ? (format) : (String.format(format, args));
        } catch (Exception e) {
            if (BasicConfig.getInstance().isDebuggable()) {
                AndroidPrinter.log(LogLevel.LEVEL_ERROR_STR, "Utils format error:",e,format);
            }
            return format;
        }
    }

    public static Boolean isEmpty(String str) {
        if (str == null || str.equals("")) {
            return true;
        }
        return false;
    }

    public static boolean equal(String str1, String str2) {
        return equal(str1, str2, false);
    }

    public static boolean equal(String s1, String s2, boolean ignoreCase) {
        if (s1 != null && s2 != null) {
            return ignoreCase ? s1.equalsIgnoreCase(s2) : s1.equals(s2);
        }
        // Two nulls count as equal; one null against a string does not.
        return s1 == null && s2 == null;
    }

    public static String getCurrentThreadName() {
        // Cached on the first call that finds the main Looper; if none is found, the next call
        // tries again.
        if (sMainThread == null) {
            Looper l = Looper.getMainLooper();
            if (l != null) {
                sMainThread = l.getThread();
            }
        }

        Thread t = Thread.currentThread();
        if (sMainThread == t) {
            return "main";
        } else {
            // An empty thread name is replaced by the thread id.
            if (t.getName() == null || t.getName().length() == 0) {
                return String.valueOf(t.getId());
            } else {
                return t.getName();
            }
        }
    }

    /**
     * Returns true only after creating a missing file; an existing file or a null argument gives
     * false.
     */
    public static boolean ensureFileExist(File file) {
        if (file == null) {
            return false;
        }
        if (!file.exists()) {
            File parent = file.getParentFile();
            // a bare file name has no parent directory to create
            if (parent != null) {
                parent.mkdirs();
            }
            try {
                file.createNewFile();
                return true;
            } catch (IOException e) {
                return false;
            }
        }
        return false;
    }
}
