/*
 * Declares control of a rewarded video ad: set a listener, load, check readiness, show and
 * destroy.
 */
package com.google.android.gms.ads.reward;

import android.content.Context;

public interface if_ {
    void destroy(Context context);

    void do__4(for_ rewardedVideoAdListener);

    void do__5(String adUnitId, com.google.android.gms.ads.AdRequest adRequest);

    boolean isLoaded();

    void show();
}
