package com.zalsaza.common;

/**
 * Stand-in for the native context of the OrangeFilter effect engine (no registry serves it):
 * hands out context ids and forgets them on destroy.
 */
public class OrangeFilterNative {
    private static int sNextContext = 1;

    public static synchronized int createContext(String config) {
        return sNextContext++;
    }

    public static void destroyContext(int context) {
    }
}
