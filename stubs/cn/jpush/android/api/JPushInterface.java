/*
 * Stand-in for the JPush SDK (cn.jpush.android), which no registry serves. The push service is
 * not rebuilt: init starts nothing.
 */
package cn.jpush.android.api;

import android.content.Context;

public final class JPushInterface {
    private JPushInterface() {
    }

    public static void init(Context context) {
        // no push connection without the SDK
    }
}
