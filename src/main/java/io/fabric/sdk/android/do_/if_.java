package io.fabric.sdk.android.do_;

import android.app.Application;

/**
 * Base for activity lifecycle callbacks of the Fabric SDK copy (missing from the tree), as
 * ActivityLifecycleTracker extends it; the tracker gives every callback itself.
 */
public abstract class if_ implements Application.ActivityLifecycleCallbacks {
}
