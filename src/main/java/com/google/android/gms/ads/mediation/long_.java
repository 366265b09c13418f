/*
 * Declares a single callback told whether immersive mode is now enabled.
 */
package com.google.android.gms.ads.mediation;

public interface long_ {
    void onImmersiveModeUpdated(boolean immersiveModeEnabled);
}
