/*
 * Converts dp to whole pixels and reports screen size from display metrics, using the given
 * context or, when it is null, the application context from RuntimeContext.
 */
package com.template.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * dp to pixel conversion and screen size, from the application's display metrics.
 */
public class DensityUtils {

    private static DisplayMetrics metrics(Context context) {
        if (context == null) {
            context = RuntimeContext.getApplicationContext();
        }
        return context.getResources().getDisplayMetrics();
    }

    public static int dip2px(float dpValue) {
        return dip2px(null, dpValue);
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 3 dp at density 1.5
        // gives 4.5 + 0.5 = 5 px.
        return (int) (dpValue * metrics(context).density + 0.5f);
    }

    public static int dp2px(float dpValue) {
        return dip2px(null, dpValue);
    }

    public static int getWidthPx() {
        return metrics(null).widthPixels;
    }

    public static int getHeightPx() {
        return metrics(null).heightPixels;
    }
}
