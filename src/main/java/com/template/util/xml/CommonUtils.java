package com.template.util.xml;

import android.os.SystemClock;

/**
 * Click guard of the editor and list screens: a click within the given time of the last accepted
 * one counts as a fast (repeated) click.
 */
public class CommonUtils {

    private static long lastClickTime;

    public static synchronized boolean isFastClick(long intervalMs) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < intervalMs) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
