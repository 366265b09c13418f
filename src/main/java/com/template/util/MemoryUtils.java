package com.template.util;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Memory figures of the device, from ActivityManager: available and total memory in bytes, and
 * whether the system counts it as a low-RAM device (asked once, then cached).
 */
public class MemoryUtils {

    private static Boolean lowRamDevice;

    private static ActivityManager.MemoryInfo memoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            am.getMemoryInfo(info);
        }
        return info;
    }

    public static long getAvailMemory(Context context) {
        return memoryInfo(context).availMem;
    }

    public static long getTotalMemory(Context context) {
        return memoryInfo(context).totalMem;
    }

    public static boolean isLowRamDeviceByCache(Context context) {
        if (lowRamDevice == null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            lowRamDevice = am != null && am.isLowRamDevice();
        }
        return lowRamDevice;
    }
}
