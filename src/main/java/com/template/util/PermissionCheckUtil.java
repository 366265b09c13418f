/*
 * Checks and requests Android runtime permissions, and opens this app's system settings page.
 * checkSdPermission combines the check and the request for storage writing, and the user's answer
 * arrives later through the activity's permission callback.
 */
package com.template.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permission checks and requests.
 */
public class PermissionCheckUtil {

    public static boolean checkHadPermission(Context context, String permission) {
        // A null context counts as not granted instead of throwing.
        return context != null && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Activity activity, String permission, int requestCode) {
        // Wraps the single permission in an array, so its result comes back under requestCode.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    /**
     * True when storage may be written; otherwise asks for it (answer in onRequestPermissionsResult
     * with requestCode) and returns false.
     */
    public static boolean checkSdPermission(Activity activity, int requestCode) {
        if (checkHadPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return true;
        }
        // The request is asynchronous, so false here only means "not yet"; the caller must wait
        // for the callback.
        requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, requestCode);
        return false;
    }

    /**
     * Opens the system settings page of this app.
     */
    public static void startInstalledAppDetailsActivity(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        // NEW_TASK lets the settings page open as a separate task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
