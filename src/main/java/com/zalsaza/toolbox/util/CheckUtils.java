/*
 * Null-tolerant emptiness checks: a null character sequence or array counts as empty, just like
 * one of length zero.
 */
package com.zalsaza.toolbox.util;

/**
 * Emptiness checks of the media toolbox.
 */
public final class CheckUtils {
    private CheckUtils() {
    }

    public static boolean isNullOrEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean empty(Object[] array) {
        return array == null || array.length == 0;
    }
}
