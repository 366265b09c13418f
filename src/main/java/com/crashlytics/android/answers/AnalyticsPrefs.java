/*
 * Persists one boolean flag, "analytics_launched", in a preference store named "settings" that
 * create builds for the context. setAnalyticsLaunched passes an editor with the flag set to true
 * into do__4. isAnalyticsLaunched reads the flag back through azk and answers false until it has
 * been set.
 */
package com.crashlytics.android.answers;

import android.annotation.SuppressLint;
import android.content.Context;

class AnalyticsPrefs {
    private final io.fabric.sdk.android.services.for_.int_ prefStore;

    public static AnalyticsPrefs create(Context context) {
        io.fabric.sdk.android.services.for_.int_ prefStore = new io.fabric.sdk.android.services.for_.new_(context, "settings");
        return new AnalyticsPrefs(prefStore);
    }

    AnalyticsPrefs(io.fabric.sdk.android.services.for_.int_ prefStore) {
        this.prefStore = prefStore;
    }

    @SuppressLint({"CommitPrefEdits"})
    public void setAnalyticsLaunched() {
        this.prefStore.do__4(this.prefStore.edit().putBoolean("analytics_launched", true));
    }

    @SuppressLint({"CommitPrefEdits"})
    public boolean isAnalyticsLaunched() {
        return this.prefStore.azk().getBoolean("analytics_launched", false);
    }
}
