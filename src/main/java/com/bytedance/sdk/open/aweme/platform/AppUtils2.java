/*
 * Checks through the Android PackageManager whether a package is installed, and reads an integer
 * from the meta-data of one of its activities. getPlatformSdkVersion first calls isAppInstalled.
 * It then builds the activity class name with joinPackageComponent, so callers pass an entry
 * activity name relative to the package.
 */
package com.bytedance.sdk.open.aweme.platform;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class AppUtils2 {
    /**
     * Returns false for a null context or an empty name. Otherwise it returns true only when
     * getPackageInfo yields a result, and any exception, such as NameNotFoundException, is printed
     * and turned into false.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        boolean installed = false;
        if(context == null || TextUtils.isEmpty(packageName)) {
            return installed;
        }

        if(!TextUtils.isEmpty(packageName)) {
            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo info = pm.getPackageInfo(packageName , PackageManager.GET_ACTIVITIES );
                if(info != null) {
                    installed = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return installed;
    }

    /**
     * Joins with a single dot, so package "com.example" and entry "ui.Entry" give
     * "com.example.ui.Entry"; a null part becomes the text "null".
     */
    public static String joinPackageComponent(String packageName, String entryActivity) {
        return packageName + "." + entryActivity;
    }

    public static int getPlatformSdkVersion(Context context, String packageName, String entryActivity) {
        int sdkVersion = -1;
        // The -1 default comes back for a null context, an empty package, an uninstalled package,
        // absent meta-data, or a meta-data Bundle without the key.
        if(context == null || TextUtils.isEmpty(packageName)) {
            return sdkVersion;
        }

        boolean isAppInstalled = AppUtils2.isAppInstalled(context, packageName);
        if(!isAppInstalled) {
            return sdkVersion;
        }

        try {
            ComponentName componentName = new ComponentName(packageName,
                    AppUtils2.joinPackageComponent(packageName, entryActivity));
            PackageManager pm = context.getPackageManager();
            ActivityInfo info = pm.getActivityInfo(componentName, PackageManager.GET_META_DATA);
            if(info == null || info.metaData == null) {
                return sdkVersion;
            }
            sdkVersion = info.metaData.getInt("BD_PLATFORM_SDK_VERSION", -1);
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
        return sdkVersion;
    }
}
