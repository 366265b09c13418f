/*
 * Callback with one method, onCrashed, that takes and returns nothing.
 */
package com.crashlytics.android.core;

public interface CrashListener {
    void onCrashed();
}
