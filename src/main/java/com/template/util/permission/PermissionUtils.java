package com.template.util.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;

import com.template.util.IActivityLifecycleService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tv.athena.core.axis.Axis;
import tv.athena.util.AppContexts;
import tv.athena.util.permissions.PermissionRequester;
import tv.athena.util.permissions.checker.PermissionChecker;
import tv.athena.util.permissions.checker.StandardChecker;
import tv.athena.util.permissions.checker.StrictChecker;

/**
 * Asks the activity on top for runtime permissions. The callback gets every requested permission
 * when all are granted, else the denied ones, with those that may no longer be asked for (denied
 * for good) apart. Before M the system grants all at install: strict then tries the microphone and
 * the storage for real, and checkCameraAuth and checkAudioAuth open the camera and the microphone,
 * since only opening the device tells whether it may be used.
 */
public final class PermissionUtils {

    public interface FullCallback {
        void onGranted(List<String> permissionsGranted);

        void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied);
    }

    private final boolean strict;
    private final String[] permissions;
    private FullCallback callback;

    private PermissionUtils(boolean strict, String[] permissions) {
        this.strict = strict;
        this.permissions = permissions;
    }

    public static PermissionUtils permission(boolean strict, String... permissions) {
        return new PermissionUtils(strict, permissions);
    }

    /**
     * Opens the camera for real. When that fails and jumpPermSetting is set, the app's settings
     * page opens so the user can allow it.
     */
    public static boolean checkCameraAuth(boolean jumpPermSetting) {
        boolean granted;
        Camera camera = null;
        try {
            camera = Camera.open();
            // No back camera: nothing a permission could have blocked.
            granted = camera == null || camera.getParameters() != null;
        } catch (Throwable t) {
            granted = false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
        Context context = AppContexts.getContext();
        if (!granted && jumpPermSetting && context != null) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        return granted;
    }

    /** Records a moment of sound for real. */
    public static boolean checkAudioAuth() {
        Context context = AppContexts.getContext();
        return context != null && new StrictChecker().hasPermission(context, Manifest.permission.RECORD_AUDIO);
    }

    public PermissionUtils callback(FullCallback callback) {
        this.callback = callback;
        return this;
    }

    public void request() {
        FragmentActivity activity = topActivity();
        if (activity == null) {
            // Nothing on screen can ask: every permission counts as denied.
            report(null, Arrays.asList(permissions));
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            PermissionChecker checker = strict ? new StrictChecker() : new StandardChecker();
            List<String> denied = new ArrayList<>();
            for (String permission : permissions) {
                if (!checker.hasPermission(activity, permission)) {
                    denied.add(permission);
                }
            }
            report(activity, denied);
            return;
        }
        PermissionRequester.request(activity, permissions)
                .onGranted(granted -> report(activity, new ArrayList<>()))
                .onDenied(denied -> report(activity, denied))
                .start();
    }

    private void report(Activity activity, List<String> denied) {
        if (callback == null) {
            return;
        }
        if (denied.isEmpty()) {
            callback.onGranted(new ArrayList<>(Arrays.asList(permissions)));
            return;
        }
        List<String> deniedForever = new ArrayList<>();
        for (String permission : denied) {
            if (activity == null || !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                deniedForever.add(permission);
            }
        }
        callback.onDenied(deniedForever, new ArrayList<>(denied));
    }

    private static FragmentActivity topActivity() {
        IActivityLifecycleService service = Axis.Companion.getService(IActivityLifecycleService.class);
        List<Activity> activities = service != null ? service.getActivities() : null;
        if (activities == null) {
            return null;
        }
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (activity instanceof FragmentActivity && !activity.isFinishing()) {
                return (FragmentActivity) activity;
            }
        }
        return null;
    }
}
