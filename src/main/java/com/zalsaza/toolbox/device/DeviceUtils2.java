package com.zalsaza.toolbox.device;

import android.os.Build;

/**
 * Device facts of the media toolbox.
 */
public class DeviceUtils2 {
    public static String getModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }
}
