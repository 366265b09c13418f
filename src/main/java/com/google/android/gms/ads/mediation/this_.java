/*
 * Holds one native ad's assets and behaviour flags for a mediation adapter: text fields, images,
 * icon, rating, video controller, extras bundle and two override flags. It does not extend try_,
 * so it repeats try_'s view, video and override members, and code handling both must treat them as
 * separate types. Setters assign fields directly and getters return the same references. The view
 * hooks and rY are empty and non-final, so they do nothing unless a subclass overrides them.
 */
package com.google.android.gms.ads.mediation;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.internal.ads.contineo;

import java.util.List;
import java.util.Map;

@contineo
public class this_ {
    private String aBG;
    private List<NativeAd.Image> aBH;
    private NativeAd.Image aBI;
    private String aBJ;
    private String aBK;
    /**
     * Boxed Double, so an unset rating is null rather than the 0.0 that byte_ gives.
     */
    private Double aBL;
    private String aBM;
    private String aBN;
    private com.google.android.gms.ads.VideoController aBO;
    /**
     * Never assigned in this class, so oY returns false unless a subclass overrides oY.
     */
    private boolean aBP;
    private View aBQ;
    private View aBR;
    private Object aBS;
    private boolean aBT;
    private boolean aBU;
    /**
     * Holds the body text, set by superbus and read by getBody.
     */
    private String zzceo;
    /**
     * Created eagerly and never reassigned, so getExtras never returns null; callers add entries
     * to this same bundle.
     */
    private Bundle extras = new Bundle();

    public final void bonus(String callToAction) {
        this.aBJ = callToAction;
    }

    public final void cuncti(String price) {
        this.aBN = price;
    }

    /**
     * Empty here, so the ad view and its clickable and overlay maps are ignored unless a subclass
     * overrides this.
     */
    public void do__5(View view, Map<String, View> clickables, Map<String, View> overlayers) {
    }

    public final void do__4(com.google.android.gms.ads.VideoController videoController) {
        this.aBO = videoController;
    }

    public final void do__6(NativeAd.Image icon) {
        this.aBI = icon;
    }

    public final void do__7(Double starRating) {
        this.aBL = starRating;
    }

    /**
     * Stored in aBU and read back by sm.
     */
    public final void firmus(boolean overrideClickHandling) {
        this.aBU = overrideClickHandling;
    }

    public final String getBody() {
        return this.zzceo;
    }

    public final String getCallToAction() {
        return this.aBJ;
    }

    public final Bundle getExtras() {
        return this.extras;
    }

    public final List<NativeAd.Image> getImages() {
        return this.aBH;
    }

    public final String getPrice() {
        return this.aBN;
    }

    public final com.google.android.gms.ads.VideoController getVideoController() {
        return this.aBO;
    }

    public final void iustus(String headline) {
        this.aBG = headline;
    }

    public void latus(View view) {
    }

    public final void malus(String store) {
        this.aBM = store;
    }

    public final void native__2(Object object) {
        this.aBS = object;
    }

    public boolean oY() {
        return this.aBP;
    }

    public final NativeAd.Image pl() {
        return this.aBI;
    }

    public final Double pn() {
        return this.aBL;
    }

    /**
     * Stored in aBT and read back by sl.
     */
    public final void praeclarus(boolean overrideImpressionRecording) {
        this.aBT = overrideImpressionRecording;
    }

    public final String pt() {
        return this.aBG;
    }

    public final String pu() {
        return this.aBK;
    }

    public final String pv() {
        return this.aBM;
    }

    public final Object pw() {
        return this.aBS;
    }

    public void rY() {
    }

    public final boolean sl() {
        return this.aBT;
    }

    public final boolean sm() {
        return this.aBU;
    }

    /**
     * Non-final, unlike so; aBQ is never assigned here, so this returns null unless overridden.
     */
    public View sn() {
        return this.aBQ;
    }

    /**
     * aBR is private and never assigned in this class, so this always returns null.
     */
    public final View so() {
        return this.aBR;
    }

    public final void summus(String advertiser) {
        this.aBK = advertiser;
    }

    public final void super__2(List<NativeAd.Image> images) {
        this.aBH = images;
    }

    public final void superbus(String body) {
        this.zzceo = body;
    }

    public void vicinus(View view) {
    }
}
