/*
 * Tracks the app's activities through Application lifecycle callbacks. Created activities are
 * added to a list and removed when destroyed, and a counter goes up on each start and down on each
 * stop. The list answers whether another "MainActivity" instance is alive, and the counter decides
 * whether the app counts as in the background. Both stay empty or zero until
 * registerActivityLifecycle has been called.
 */
package com.template.list.home

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.template.util.IActivityLifecycleService
import tv.athena.annotation.ServiceImpl
import tv.athena.klog.api.KLog

@ServiceImpl
class ActivityLifecycleImpl : IActivityLifecycleService {

    private val activities = arrayListOf<Activity>()
    /**
     * Number of started minus stopped activities. For example, A started (1), B started (2), A
     * stopped (1) means the app is in the foreground.
     */
    private var curActivityCount = 0

    /**
     * True only if a tracked activity other than the one passed in has a localClassName containing
     * "MainActivity", so a lone MainActivity gives false.
     */
    override fun existOtherMainActivityInTask(activity: Activity): Boolean {
        return activities.any { item ->
            val name = item.localClassName
            name.contains("MainActivity") && item != activity
        }
    }

    override fun registerActivityLifecycle(application: Application) {
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {

            override fun onActivityPaused(activity: Activity) {
                KLog.d(TAG, "onActivityPaused:$activity")
            }

            override fun onActivityResumed(activity: Activity) {
                KLog.d(TAG, "onActivityResumed:$activity")
            }

            override fun onActivityStarted(activity: Activity) {
                KLog.d(TAG, "onActivityStarted:$activity")
                curActivityCount++
            }

            override fun onActivityDestroyed(activity: Activity) {
                KLog.i(TAG, "onActivityDestroyed:$activity")
                activities.remove(activity)
            }

            override fun onActivitySaveInstanceState(activity: Activity?, bundle: Bundle?) {
                KLog.i(TAG, "onActivitySaveInstanceState:$activity Bundle: ${bundle?.size()}}")
            }

            override fun onActivityStopped(activity: Activity?) {
                KLog.d(TAG, "onActivityStopped:$activity")
                curActivityCount--
            }

            override fun onActivityCreated(activity: Activity?, bundle: Bundle?) {
                KLog.i(TAG, "onActivityCreated:$activity  Bundle:${bundle?.size()}")
                // Null activities are skipped, so the list only holds real instances until
                // onActivityDestroyed removes them.
                activity?.also {
                    activities.add(activity)
                }
            }
        })

    }

    /**
     * Returns the live list, so callers see later additions and removals.
     */
    override fun getActivities(): java.util.ArrayList<Activity> {
        return activities
    }

    override fun getAppIsBackGround(): Boolean {
        KLog.i(TAG, "checkGroundBackGround $curActivityCount")
        // Uses "<= 0" so a count that has dropped below zero still reads as background.
        return curActivityCount <= 0
    }

    override fun getAppForegroundLaunch(): Boolean {
        // Returns true whatever the tracked state is.
        return true
    }

    companion object {
        const val TAG = "ActivityLifecycleImpl"
    }

}
