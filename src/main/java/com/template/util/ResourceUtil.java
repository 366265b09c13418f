package com.template.util;

/**
 * The app's resources outside a view or activity.
 */
public class ResourceUtil {

    public static String getString(int resId) {
        return RuntimeContext.getApplicationContext().getString(resId);
    }
}
