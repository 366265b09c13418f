/*
 * Sets a view's pixel width and height, creating layout params when the view has none; a null view
 * is ignored.
 */
package com.template.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * Sets a view's size in pixels through its layout params.
 */
public class ViewSizeUtils {

    public static void setWidthAndHeight(View view, float width, float height) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            // Without existing params, plain ViewGroup params are made, which a parent may replace
            // with its own type.
            params = new ViewGroup.LayoutParams((int) width, (int) height);
        } else {
            // Fractions are truncated, so 10.9 becomes 10.
            params.width = (int) width;
            params.height = (int) height;
        }
        view.setLayoutParams(params);
    }
}
