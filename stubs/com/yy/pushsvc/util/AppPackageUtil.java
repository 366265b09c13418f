// Stand-in for the rest of the YY push SDK (com.yy.pushsvc), which no registry serves: called
// members only. Its push server can't be had, so nothing is sent to it; this reads the app and process.
package com.yy.pushsvc.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

public class AppPackageUtil {
    public static String getCurrentProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= 28) {
            return android.app.Application.getProcessName();
        }
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) return info.processName;
            }
        }
        return context.getPackageName();
    }

    public static boolean isMainProcess(Context context) {
        return context.getPackageName().equals(getCurrentProcessName(context));
    }

    public static boolean isGtServiceProcess(Context context) {
        return getCurrentProcessName(context).endsWith(":pushservice_gt");
    }

    public static int getAppKey(Context context) { return 0; }

    /** The JiGuang app key from the manifest; this app has none. */
    public static String getJiGuangAppKey(Context context) { return null; }

    public static String getEmuiVersion() { return getSystemProperty("ro.build.version.emui"); }

    public static String getSystemProperty(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            return (String) c.getMethod("get", String.class, String.class).invoke(null, key, "");
        } catch (Exception e) {
            return "";
        }
    }
}
