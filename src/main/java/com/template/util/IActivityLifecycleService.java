/*
 * Contract for activity tracking: registering on the Application, checking the task for other main
 * activities, listing activities and reporting background and foreground-launch state.
 */
package com.template.util;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;

/**
 * Tracks the app's activities (ActivityLifecycleImpl); found through Axis.
 */
public interface IActivityLifecycleService {

    void registerActivityLifecycle(Application application);

    boolean existOtherMainActivityInTask(Activity activity);

    ArrayList<Activity> getActivities();

    boolean getAppIsBackGround();

    boolean getAppForegroundLaunch();
}
