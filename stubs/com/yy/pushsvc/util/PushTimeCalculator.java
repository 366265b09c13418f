// Stand-in for the rest of the YY push SDK (com.yy.pushsvc), which no registry serves: called
// members only. Its push server can't be had, so nothing is sent to it; the clock.
package com.yy.pushsvc.util;

public class PushTimeCalculator {
    public static long getCurrentTimeMillis() { return System.currentTimeMillis(); }
}
