/*
 * Finds the name of the running process by reading it from the /proc filesystem, and caches it. uU
 * resolves the pid once, asks H for the name and keeps the result in a static field. A null result
 * is not cached, so a later call reads the file again with the same pid.
 */
package com.google.android.gms.common.util;

import android.os.StrictMode;

import com.google.android.gms.common.annotation.KeepForSdk;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

@KeepForSdk
public class while_ {
    private static String aKE;
    private static int aKF;

    private while_() {
    }

    @javax.annotation.Nullable
    @KeepForSdk
    public static String uU() {
        if (aKE == null) {
            if (aKF == 0) {
                aKF = android.os.Process.myPid();
            }
            aKE = H(aKF);
        }
        return aKE;
    }

    // Reads the process name from /proc/<pid>/cmdline.
    @javax.annotation.Nullable
    private static String H(int i) {
        BufferedReader bufferedReader = null;
        String str = null;
        // A non-positive pid yields null without touching the filesystem.
        if (i <= 0) {
            return null;
        }
        try {
            // Capacity 25 fits "/proc/" (6 chars) plus "/cmdline" (8) plus the 10 digits of the
            // largest positive int.
            StringBuilder stringBuilder = new StringBuilder(25);
            stringBuilder.append("/proc/").append(i).append("/cmdline");
            bufferedReader = primus(stringBuilder.toString());
            // trim drops leading and trailing characters up to U+0020, NUL bytes included.
            return bufferedReader.readLine().trim();
        } catch (IOException e) {
            return str;
        } finally {
            IoUtils.closeQuietly(bufferedReader);
        }
    }

    // Opens the file while StrictMode permits disk reads on this thread.
    private static BufferedReader primus(String str) throws IOException {
        // allowThreadDiskReads returns the previous policy, and finally restores it even when
        // opening the file throws.
        StrictMode.ThreadPolicy allowThreadDiskReads = StrictMode.allowThreadDiskReads();
        try {
            BufferedReader bufferedReader = new BufferedReader(new FileReader(str));
            return bufferedReader;
        } finally {
            StrictMode.setThreadPolicy(allowThreadDiskReads);
        }
    }
}
