/*
 * Holds process-wide engine switches as volatile static fields, so a value written on one thread
 * is seen on the others without locking. init turns the transition, Ins-export and effect-export
 * modes off and the export flag on. It leaves the Camera2 switch, the ABI-mismatch flag, the
 * memory mode and the scene as they were. isEnvironmentInvalid and isExportBlocked both read the
 * same ABI-mismatch flag, so they always agree.
 */
package com.zalsaza.api.common;

/**
 * Process-wide switches of the media engine: the Camera2 switch, the export modes, the
 * memory mode, and whether the native libraries were built for another architecture (then
 * the environment is invalid and exports are blocked).
 */
public class AppFlavor {
    /**
     * Starts true; isFlagJ reads this switch and setFlagJ writes it.
     */
    private static volatile boolean sCamera2Enabled = true;
    private static volatile boolean sAbiMismatch = false;
    private static volatile boolean sAlternateApp = false;
    private static volatile boolean sTransitionMode = false;
    private static volatile boolean sInsExportMode = false;
    private static volatile boolean sEffectExportMode = false;
    private static volatile boolean sExportFlag = true;
    /**
     * 0 means memory mode is off and 1 means it is on; enableMemoryMode and disableMemoryMode are
     * the only methods in this class that write it.
     */
    private static volatile int sMemoryMode = 0;
    private static volatile int sScene = 0;

    /**
     * Call this to return the export-related modes to their defaults.
     */
    public static void init() {
        sTransitionMode = false;
        sInsExportMode = false;
        sEffectExportMode = false;
        sExportFlag = true;
    }

    public static boolean isFlagJ() {
        return sCamera2Enabled;
    }

    public static void setFlagJ(boolean enabled) {
        sCamera2Enabled = enabled;
    }

    public static void setAbiMismatch(boolean mismatch) {
        sAbiMismatch = mismatch;
    }

    public static boolean isEnvironmentInvalid() {
        return sAbiMismatch;
    }

    public static boolean isExportBlocked() {
        return sAbiMismatch;
    }

    public static boolean isAlternateApp() {
        return sAlternateApp;
    }

    public static boolean isTransitionMode() {
        return sTransitionMode;
    }

    public static void setTransitionMode(boolean on) {
        sTransitionMode = on;
    }

    public static void setInsExportMode(boolean on) {
        sInsExportMode = on;
    }

    public static void setEffectExportMode(boolean on) {
        sEffectExportMode = on;
    }

    public static void setExportFlag(boolean on) {
        sExportFlag = on;
    }

    public static int getScene() {
        return sScene;
    }

    public static int getMemoryMode() {
        return sMemoryMode;
    }

    public static void enableMemoryMode() {
        sMemoryMode = 1;
    }

    public static void disableMemoryMode() {
        sMemoryMode = 0;
    }
}
