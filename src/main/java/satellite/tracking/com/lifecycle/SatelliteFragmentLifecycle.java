/*
 * Reports support-library fragment visibility to the Satellite singleton: resume reports a
 * fragment as shown and pause reports it as hidden. Resumed fragments are also added to a
 * weak-reference list, and the same fragment is removed on pause. Every other callback only
 * forwards to the base implementation. ActivityTracker registers one instance with the fragment
 * manager of each FragmentActivity, so fragments from all activities share this list.
 */
package satellite.tracking.com.lifecycle;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import satellite.yy.com.Satellite;

public class SatelliteFragmentLifecycle extends FragmentManager.FragmentLifecycleCallbacks {
    /**
     * Fragments that have resumed but not yet paused; weak references let a fragment be collected
     * even if it is never removed here.
     */
    private ArrayList<WeakReference<Fragment>> trackedFragments = new ArrayList<>();

    @Override
    public void onFragmentPreAttached(FragmentManager fm, Fragment f, Context context) {
        super.onFragmentPreAttached(fm, f, context);
    }

    @Override
    public void onFragmentAttached(FragmentManager fm, Fragment f, Context context) {
        super.onFragmentAttached(fm, f, context);
    }

    @Override
    public void onFragmentPreCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        super.onFragmentPreCreated(fm, f, savedInstanceState);
    }

    @Override
    public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        super.onFragmentCreated(fm, f, savedInstanceState);
    }

    @Override
    public void onFragmentActivityCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        super.onFragmentActivityCreated(fm, f, savedInstanceState);
    }

    @Override
    public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
        super.onFragmentViewCreated(fm, f, v, savedInstanceState);
    }

    @Override
    public void onFragmentStarted(FragmentManager fm, Fragment f) {
        super.onFragmentStarted(fm, f);
    }

    @Override
    public void onFragmentResumed(FragmentManager fm, Fragment f) {
        // The report comes before the null check, so trackContent gets f even when it is null;
        // only non-null fragments are recorded.
        Satellite.INSTANCE.trackContent(f, true);
        if (f != null) {
            trackedFragments.add(new WeakReference<Fragment>(f));
        }
        super.onFragmentResumed(fm, f);
    }

    @Override
    public void onFragmentPaused(FragmentManager fm, Fragment f) {
        Satellite.INSTANCE.trackContent(f, false);
        // Removes the first entry that refers to this exact fragment; if the fragment was paused
        // without a recorded resume, the list stays unchanged.
        Iterator<WeakReference<Fragment>> iterator = trackedFragments.iterator();
        while(iterator.hasNext()) {
            WeakReference<Fragment> next = iterator.next();
            if(next.get() == f) {
                iterator.remove();
                break;
            }
        }
        // The base callback runs only after the report and the removal.
        super.onFragmentPaused(fm, f);
    }

    @Override
    public void onFragmentStopped(FragmentManager fm, Fragment f) {
        super.onFragmentStopped(fm, f);
    }

    @Override
    public void onFragmentSaveInstanceState(FragmentManager fm, Fragment f, Bundle outState) {
        super.onFragmentSaveInstanceState(fm, f, outState);
    }

    @Override
    public void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {
        super.onFragmentViewDestroyed(fm, f);
    }

    @Override
    public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
        super.onFragmentDestroyed(fm, f);
    }

    @Override
    public void onFragmentDetached(FragmentManager fm, Fragment f) {
        super.onFragmentDetached(fm, f);
    }
}
