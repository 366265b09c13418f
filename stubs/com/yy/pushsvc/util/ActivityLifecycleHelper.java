// Stand-in for the rest of the YY push SDK (com.yy.pushsvc), which no registry serves: called
// members only. Its push server can't be had, so nothing is sent to it; the SDK watches nothing here.
package com.yy.pushsvc.util;

import android.content.Context;

public class ActivityLifecycleHelper {
    public static void setActivityLifecycleCallback(Context context) {}
}
