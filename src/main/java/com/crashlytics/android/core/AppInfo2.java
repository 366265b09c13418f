/*
 * Collects an app's identity and version details into an immutable value. create reads them from
 * the package manager and the IdManager, while the constructor only stores what it is given.
 */
package com.crashlytics.android.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import io.fabric.sdk.android.services.common.IdManager;

class AppInfo2 {
    public final String apiKey;
    public final String appIdentifier;
    public final String installerPackageName;
    public final String packageName;
    public final String versionCode;
    public final String versionName;

    /**
     * Throws NameNotFoundException when the package manager has no entry for the running package;
     * flags 0 asks for no extra package data.
     */
    public static AppInfo2 create(Context context, IdManager idManager, String apiKey, String appIdentifier) throws PackageManager.NameNotFoundException {
        String packageName = context.getPackageName();
        String installerPackageName = idManager.getInstallerPackageName();
        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        // versionCode is stored as text, so 42 becomes "42"; a null versionName falls back to
        // "0.0", so create never yields a null versionName.
        String versionCode = Integer.toString(packageInfo.versionCode);
        String versionName = packageInfo.versionName != null ? packageInfo.versionName : "0.0";
        return new AppInfo2(apiKey, appIdentifier, installerPackageName, packageName, versionCode, versionName);
    }

    AppInfo2(String apiKey, String appIdentifier, String installerPackageName, String packageName, String versionCode, String versionName) {
        this.apiKey = apiKey;
        this.appIdentifier = appIdentifier;
        this.installerPackageName = installerPackageName;
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.versionName = versionName;
    }
}
