/*
 * Reads the string stored under a fixed meta-data key for the given package through the
 * PackageManager. Any exception from that lookup, or a missing meta-data bundle, gives null rather
 * than an error.
 */
package com.crashlytics.android.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

class return_ implements liberare {
    private final Context context;
    private final String packageName;

    public return_(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
    }

    // Reads the Unity plugin version from the application's manifest meta-data, or null if absent.
    @Override
    public String nL() {
        PackageManager packageManager = this.context.getPackageManager();
        Bundle bundle = null;
        try {
            // Flag 128 is PackageManager.GET_META_DATA, without which metaData is not filled in.
            bundle = packageManager.getApplicationInfo(this.packageName, 128).metaData;
        } catch (Exception e) {
        }
        if (bundle == null) {
            return null;
        }
        return bundle.getString("io.fabric.unity.crashlytics.version");
    }
}
