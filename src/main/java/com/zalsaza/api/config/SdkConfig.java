package com.zalsaza.api.config;

/**
 * Engine-wide settings.
 */
public class SdkConfig {
    /**
     * Whether the auto-focus filter (type 23) gets its parameters applied.
     */
    public static volatile boolean sAutoFocusEnabled = false;
}
