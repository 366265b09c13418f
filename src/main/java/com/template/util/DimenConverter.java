package com.template.util;

import android.content.Context;

/**
 * Unit conversions for sizes given in dp.
 */
public class DimenConverter {

    public static int dip2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
