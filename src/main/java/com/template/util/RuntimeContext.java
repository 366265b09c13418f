package com.template.util;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * Static access to the application context and the app's identity, set at start.
 */
public class RuntimeContext {

    /**
     * Set once the start has finished; some stores warn when read earlier.
     */
    public static volatile boolean sIsAppStartFinished = false;

    private static Context sContext;
    private static String sVersion;

    public static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getApplicationContext() {
        if (sContext == null && BasicConfig.getInstance().getAppContext() != null) {
            sContext = BasicConfig.getInstance().getAppContext();
        }
        return sContext;
    }

    public static String getPackageName() {
        Context context = getApplicationContext();
        return context == null ? "" : context.getPackageName();
    }

    /**
     * The app's version name, "" when unknown.
     */
    public static String getVersion() {
        if (sVersion == null) {
            Context context = getApplicationContext();
            if (context == null) {
                return "";
            }
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                sVersion = info.versionName == null ? "" : info.versionName;
            } catch (Exception e) {
                sVersion = "";
            }
        }
        return sVersion;
    }
}
