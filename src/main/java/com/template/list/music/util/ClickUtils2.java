/*
 * Detects clicks that come too soon after the previous one, using one static timestamp shared by
 * all callers.
 */
package com.template.list.music.util;

public class ClickUtils2 {

    private static String URL = "ymobile://Shenqu/TinyVideo/Detail/";

    private static long lastClickMillis;

    public static boolean isDoubleTap() {
        return isFastClick(500);
    }

    /**
     * @return true 很快  否则 false
     */
    public static boolean isFastClick(long intervalMillis) {
        long curClickMillis = System.currentTimeMillis();
        long elapsedMillis = curClickMillis - lastClickMillis;
        lastClickMillis = curClickMillis;
        // The time is recorded even when the click is fast. With an interval of 500, calls at 1000
        // and 1300 ms give 300 and return true, while two calls in the same millisecond give 0 and
        // return false.
        return 0L < elapsedMillis && elapsedMillis < intervalMillis;
    }
}
