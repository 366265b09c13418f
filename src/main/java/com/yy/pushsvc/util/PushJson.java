/*
 * Static JSON helpers that ignore their arguments and return empty-string results.
 */
package com.yy.pushsvc.util;

/**
 * Json util simplify
 */
public class PushJson {

    public static <T> T toEntity(String str, Class<T> cls) {
        return (T) "";
    }

    public static String toJsonString(Object obj) {
        return "";
    }
}
