/*
 * Base holder for a native ad's shared state: override flags for click handling and impression
 * recording, a video controller, an extras bundle and empty view hooks. byte_ and case_ extend it
 * and add asset fields. Unlike in this_, aBr, aBs, aBt and mExtras are protected, so subclasses
 * can write them directly.
 */
package com.google.android.gms.ads.mediation;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.internal.ads.contineo;

import java.util.Map;

@contineo
public class try_ {
    protected boolean aBr;
    protected boolean aBs;
    protected View aBt;
    /**
     * aBu and aBw are private and never assigned, so so returns null and oY returns false unless
     * oY is overridden.
     */
    private View aBu;
    private com.google.android.gms.ads.VideoController aBv;
    private boolean aBw;
    /**
     * Protected and non-final, so a subclass may replace it; getExtras then returns the
     * replacement.
     */
    protected Bundle mExtras = new Bundle();

    public void do__4(View view, Map<String, View> clickables, Map<String, View> overlayers) {
    }

    public final void do__5(com.google.android.gms.ads.VideoController videoController) {
        this.aBv = videoController;
    }

    public final void firmus(boolean overrideClickHandling) {
        this.aBs = overrideClickHandling;
    }

    public final Bundle getExtras() {
        return this.mExtras;
    }

    public final com.google.android.gms.ads.VideoController getVideoController() {
        return this.aBv;
    }

    public void latus(View view) {
    }

    public boolean oY() {
        return this.aBw;
    }

    public final void praeclarus(boolean overrideImpressionRecording) {
        this.aBr = overrideImpressionRecording;
    }

    @Deprecated
    public void primus(View view) {
    }

    public void rY() {
    }

    public final boolean sl() {
        return this.aBr;
    }

    public final boolean sm() {
        return this.aBs;
    }

    /**
     * Nothing here assigns aBt, so this returns null unless a subclass sets the field or overrides
     * the method.
     */
    public View sn() {
        return this.aBt;
    }

    public final View so() {
        return this.aBu;
    }

    public void vicinus(View view) {
    }
}
