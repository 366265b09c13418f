package com.template.util;

import com.template.util.share.ShareAccessHistory;

/**
 * Questions about other apps on the device.
 */
public class AppUtils {

    /** Whether the app with packageName is installed; flags go to PackageManager.getPackageInfo. */
    public static boolean appInstalled(String packageName, int flags) {
        return packageName != null && ShareAccessHistory.INSTANCE.appInstalled(packageName, flags);
    }
}
