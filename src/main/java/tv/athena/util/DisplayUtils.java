/*
 * Only forwards, dp first, to DensityUtils for dp conversion and to ScreenUtils for screen width.
 */
package tv.athena.util;

import android.content.Context;

public final class DisplayUtils {

    private DisplayUtils() {
    }

    public static int dipToPx(float dp, Context context) {
        return DensityUtils.dip2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return ScreenUtils.getScreenWidth(context);
    }
}
