package com.template.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.v4.app.FragmentActivity;

/**
 * The activity behind a context, if there is one.
 */
public class ActivityContextUtil {

    public static Activity getActivityFromContext(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** The FragmentActivity behind a context, or null. */
    public static FragmentActivity getFragmentActivityFromContext(Context context) {
        Activity activity = getActivityFromContext(context);
        return activity instanceof FragmentActivity ? (FragmentActivity) activity : null;
    }
}
