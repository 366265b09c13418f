package com.template.util;

/**
 * MD5 of a text (UTF-8) as 32 lower-case hex digits, used to name downloaded material files.
 */
public final class MD5 {

    private MD5() {
    }

    public static String md5(String text) {
        return MD5Utils.getMD5String(text);
    }
}
