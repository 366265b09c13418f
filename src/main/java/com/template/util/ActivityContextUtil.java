package com.template.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.v4.app.FragmentActivity;

import java.util.List;

import tv.athena.core.axis.Axis;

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

    /** Whether the activity in front (the last one tracked) has this local class name. */
    public static boolean isTopActivity(String localClassName, Context context) {
        IActivityLifecycleService service = Axis.Companion.getService(IActivityLifecycleService.class);
        List<Activity> activities = service == null ? null : service.getActivities();
        if (activities == null || activities.isEmpty()) {
            return false;
        }
        return activities.get(activities.size() - 1).getLocalClassName().equals(localClassName);
    }
}
