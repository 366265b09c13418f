package com.template.util;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;

import java.util.List;

/**
 * View calls of newer Android versions, skipped on older ones.
 */
public class ViewCompat {

    /**
     * Keeps system back gestures out of rects (Android 10 and later).
     */
    public static void setSystemGestureExclusionRects(View view, List<Rect> rects) {
        if (Build.VERSION.SDK_INT >= 29) {
            view.setSystemGestureExclusionRects(rects);
        }
    }
}
