package com.crashlytics.android.answers;

import android.app.Activity;

/**
 * Session manager of the Answers copy (missing from the tree), as ActivityLifecycleTracker calls it: it
 * hands each lifecycle event of an activity on to the session handler as a builder of that type for
 * that activity.
 */
class package_ {
    private final private_ handler;

    package_(private_ handler) {
        this.handler = handler;
    }

    void do__5(Activity activity, SessionEvent.Type type) {
        this.handler.int__3(new SessionEvent.do_(type, activity.getClass().getName()));
    }
}
