/*
 * Converts dp to pixels by the context's density, rounding to the nearest pixel: 10 dp at density
 * 2.75 gives 28 px.
 */
package tv.athena.util;

import android.content.Context;

public final class DensityUtils {

    private DensityUtils() {
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }
}
