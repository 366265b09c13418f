/*
 * Forwards activity lifecycle callbacks to the two collaborators given at construction. Start,
 * resume, pause and stop each pass the activity to sessionManager's do__5 with the matching
 * SessionEvent.Type. Resume and pause also tell the BackgroundDetector that the app entered the
 * foreground or the background. Create, destroy and save-state callbacks do nothing.
 */
package com.crashlytics.android.answers;

import android.app.Activity;
import android.os.Bundle;

class ActivityLifecycleTracker extends io.fabric.sdk.android.do_.if_ {
    private final package_ sessionManager;
    private final BackgroundDetector sessionTracker;

    public ActivityLifecycleTracker(package_ sessionManager, BackgroundDetector sessionTracker) {
        this.sessionManager = sessionManager;
        this.sessionTracker = sessionTracker;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        this.sessionManager.do__5(activity, SessionEvent.Type.START);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        this.sessionManager.do__5(activity, SessionEvent.Type.RESUME);
        // Runs after the RESUME event reaches do__5, so that call always comes before the
        // foreground notice.
        this.sessionTracker.onEnterForeground();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        this.sessionManager.do__5(activity, SessionEvent.Type.PAUSE);
        this.sessionTracker.onEnterBackground();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        this.sessionManager.do__5(activity, SessionEvent.Type.STOP);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }
}
