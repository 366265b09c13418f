/*
 * Checks whether an activity, or a fragment's host activity, can still be used for UI.
 */
package com.template.util;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * Whether a screen may still show UI.
 */
public class LifeCycleHelper {

    public static boolean isValidActivity(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isValidActivity(Fragment fragment) {
        // getActivity returns null once the fragment is detached, which the activity overload
        // treats as invalid.
        return fragment != null && fragment.isAdded() && isValidActivity(fragment.getActivity());
    }
}
