/*
 * Changes a View's visibility only when the view is non-null, the value differs from the current
 * one, and it is VISIBLE, INVISIBLE or GONE; any other int is ignored.
 */
package com.bytedance.sdk.open.aweme.platform;

import android.view.View;

public class ViewUtils {

    public static void setViewVisibility(View view, int visibility) {

        if (view == null || view.getVisibility() == visibility) {
            return;
        }

        if (isValidVisibility(visibility)) {
            view.setVisibility(visibility);
        }
    }

    private static boolean isValidVisibility(int visibility) {
        return visibility == View.GONE || visibility == View.INVISIBLE
                || visibility == View.VISIBLE;
    }
}
