/*
 * Holds one process-wide static switch, false until set, that any caller can read or change.
 */
package com.template.util.http;

public class OKHttpConfig {
    private static boolean mUnsafeClientSwitch = false;

    public static boolean getUnsafeClientSwitch() {
        return mUnsafeClientSwitch;
    }

    public static void setUnsafeClientSwitch(boolean unsafeClientSwitch) {
        mUnsafeClientSwitch = unsafeClientSwitch;
    }

}
