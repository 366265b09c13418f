/*
 * Turns activity lifecycle callbacks into page tracking and foreground/background signals sent to
 * the Satellite singleton. When an activity is created, a full-size TrackLayout is laid over its
 * decor view, and the shared fragment callbacks are registered for support-library activities;
 * they are unregistered on destroy. Started activities are kept in a weak-reference list: the
 * first start into an empty list signals foreground, and the stop that empties it signals
 * background. Resume and pause report page visibility, but an AutoTrackGate activity that
 * suppresses tracking skips the resume report.
 */
package satellite.tracking.com.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import satellite.yy.com.Satellite;
import satellite.yy.com.layout.TrackLayout;
import satellite.tracking.logging.Logger;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * One weak reference per activity that has started and not yet stopped, so whether the list is
     * empty tells if any activity is visible, without keeping activities alive.
     */
    private ArrayList<WeakReference<Activity>> trackedActivities = new ArrayList<>();
    /**
     * A single instance is shared by every FragmentActivity; registering it with recursive true
     * also delivers callbacks for child fragments.
     */
    private SatelliteFragmentLifecycle fragmentCallbacks = new SatelliteFragmentLifecycle();

    @Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if(activity != null) {
            View decor = null;
            // If the decor view can't be reached, the failure is logged, decor stays null and no
            // overlay is added.
            try{
                decor = activity.getWindow().getDecorView();
            }catch (Exception e){
                Logger.e("satellite", "NubiaResources NullPointerException");
            }
            if(decor!=null&&decor instanceof ViewGroup) {
                TrackLayout trackLayout = new TrackLayout(activity);
            	((ViewGroup)decor).addView(trackLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        if(activity instanceof FragmentActivity) {
            ((FragmentActivity)activity).getSupportFragmentManager().registerFragmentLifecycleCallbacks(fragmentCallbacks, true);
        }
	}

    @Override
    public void onActivityStarted(Activity activity) {
        // Example: with two activities started and one stopped, the list still holds one entry, so
        // a further start does not signal foreground again.
        if(trackedActivities.isEmpty()&&(activity!=null)){ // 从后台转入前台
            Satellite.INSTANCE.onForeground();
        }
        trackedActivities.add(new WeakReference<Activity>(activity));
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if(activity instanceof AutoTrackGate) {
            if(!((AutoTrackGate) activity).isTrackingSuppressed()) {
                Satellite.INSTANCE.trackPage(activity, true);
            }
        }else {
            Satellite.INSTANCE.trackPage(activity, true);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Satellite.INSTANCE.trackPage(activity, false);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if(activity!=null) {
            Iterator<WeakReference<Activity>> iterator = trackedActivities.iterator();
            while (iterator.hasNext()) {
                WeakReference<Activity> next = iterator.next();
                // Matches by identity and removes at most one entry.
                if(next.get() == activity) {
                    iterator.remove();
                    break;
                }
            }
            // Background is signalled only when this stop leaves no started activity in the list.
            if(trackedActivities.isEmpty()){
                Satellite.INSTANCE.onBackground();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if(activity instanceof FragmentActivity){
            ((FragmentActivity)activity).getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(fragmentCallbacks);
        }
    }
}
