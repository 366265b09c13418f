package com.template.util;

/**
 * The app's resources outside a view or activity.
 */
public class ResourceUtil {

    public static String getString(int resId) {
        return RuntimeContext.getApplicationContext().getString(resId);
    }

    public static int getColor(int resId) {
        return android.support.v4.content.ContextCompat.getColor(RuntimeContext.getApplicationContext(), resId);
    }
}
