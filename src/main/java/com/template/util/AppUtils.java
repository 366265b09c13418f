package com.template.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Questions about other apps on the device.
 */
public class AppUtils {

    /** Whether the app with packageName is installed; flags go to PackageManager.getPackageInfo. */
    public static boolean appInstalled(String packageName, int flags) {
        Context context = RuntimeContext.getApplicationContext();
        if (context == null || packageName == null) {
            return false;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, flags) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
