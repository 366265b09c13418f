package com.template.util;

import android.content.Context;

import tv.athena.util.ProcessInfo;

/**
 * Process checks for code that may only run in the app's main process.
 */
public class AppHelperUtils {

    /**
     * True when this process is the main one, whose name is the package name (or when no process
     * name can be read).
     */
    public static boolean isMainProcess(Context context) {
        String name = ProcessInfo.getMyProcessName();
        return name == null || name.equals(context.getPackageName());
    }
}
