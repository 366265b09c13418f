package tv.athena.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.Settings;

import tv.athena.util.permissions.checker.StrictChecker;

/**
 * Camera and microphone probes for devices before Android M, where the system grants every
 * permission at install and only opening the device tells whether it may be used.
 */
public final class void_ {

    private void_() {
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
}
