/*
 * Extends try_ with storage for native ad assets: headline, body, image list, logo, call to action
 * and advertiser. Setters assign fields directly and getters return them unchanged, so anything
 * not yet set reads as null.
 */
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.formats.NativeAd;

import java.util.List;

public class case_ extends try_ {
    private String aBA;
    private NativeAd.Image aBE;
    private String aBF;
    private String aBx;
    private List<NativeAd.Image> aBy;
    private String avW;

    public final void bonus(String callToAction) {
        this.aBA = callToAction;
    }

    public final String getBody() {
        return this.avW;
    }

    public final String getCallToAction() {
        return this.aBA;
    }

    public final List<NativeAd.Image> getImages() {
        return this.aBy;
    }

    public final void if__3(NativeAd.Image logo) {
        this.aBE = logo;
    }

    public final void iustus(String headline) {
        this.aBx = headline;
    }

    public final NativeAd.Image pq() {
        return this.aBE;
    }

    public final String pt() {
        return this.aBx;
    }

    /**
     * Returns what summus stored; nothing else in this class writes aBF.
     */
    public final String pu() {
        return this.aBF;
    }

    public final void summus(String advertiser) {
        this.aBF = advertiser;
    }

    /**
     * Keeps the caller's list reference, not a copy.
     */
    public final void super__2(List<NativeAd.Image> images) {
        this.aBy = images;
    }

    public final void superbus(String body) {
        this.avW = body;
    }

}
