/*
 * Forwards to StringUtils.isEmpty: null and zero-length text are empty.
 */
package com.template.util;

/**
 * String checks.
 */
public class StringUtil {

    public static boolean isEmpty(CharSequence str) {
        return StringUtils.isEmpty(str);
    }
}
