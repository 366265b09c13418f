/*
 * Computes MD5 digests and renders them as lowercase hexadecimal text, returning null instead of
 * throwing when hashing fails.
 */
package com.bytedance.sdk.open.aweme.platform;

import java.security.MessageDigest;

public class Md5Utils {
    private static final char hexDigits[] = {'0', '1', '2', '3', '4',
            '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Hashes the string's bytes in the platform default charset; a null argument throws inside the
     * try and yields null.
     */
    public static String toMd5(String singureStr) {
        String value = null;
        try {
            value = toHexMd5(singureStr.getBytes());
        }catch(Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static String toHexMd5(byte[] bytes) {
        String value = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(bytes);
            bytes = md5.digest();
            int length = bytes.length;

            char[] chars = new char[length * 2];
            int k = 0;

            // Each digest byte becomes two characters, high nibble first, so byte 0xA5 gives 'a'
            // then '5' and a 16-byte digest yields 32 characters; the mask after the unsigned
            // shift removes sign-extended bits.
            for (int i = 0; i < length; i ++) {
                byte b = bytes[i];
                chars[k ++] = hexDigits[b >>> 4 & 0xf];
                chars[k ++] = hexDigits[b & 0xf];
            }

            value = new String(chars);
        }catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }
}
