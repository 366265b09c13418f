/*
 * Null-tolerant string checks: null counts as empty, and two nulls compare equal.
 */
package com.zalsaza.toolbox.string;

/**
 * String checks of the media toolbox.
 */
public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean equal(String a, String b) {
        // Null equals only null; otherwise String.equals compares the content.
        return a == null ? b == null : a.equals(b);
    }
}
