/*
 * The same checks as the string package's StringUtils under other method names; each call forwards
 * there, so both give identical results.
 */
package com.zalsaza.toolbox.utils;

/**
 * String checks of the media toolbox.
 */
public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        return com.zalsaza.toolbox.string.StringUtils.isEmpty(s);
    }

    public static boolean isEqual(String a, String b) {
        return com.zalsaza.toolbox.string.StringUtils.equal(a, b);
    }
}
