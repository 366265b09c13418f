/*
 * Extends try_ with plain storage for native ad assets: headline, body, images, icon, call to
 * action, star rating, store and price. Each setter stores its argument as given, and the matching
 * getter returns that same reference with no validation or copying. A field that was never set
 * reads as null, or as 0.0 for the rating.
 */
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.formats.NativeAd;

import java.util.List;

public class byte_ extends try_ {
    private String aBA;
    /**
     * Primitive double, so an unset rating reads as 0.0 rather than null, unlike the boxed Double
     * in this_.
     */
    private double aBB;
    private String aBC;
    private String aBD;
    private String aBx;
    private List<NativeAd.Image> aBy;
    private NativeAd.Image aBz;
    private String avW;

    public final void bonus(String callToAction) {
        this.aBA = callToAction;
    }

    public final void cuncti(String price) {
        this.aBD = price;
    }

    public final void do__6(double starRating) {
        this.aBB = starRating;
    }

    public final void do__7(NativeAd.Image icon) {
        this.aBz = icon;
    }

    public final String getBody() {
        return this.avW;
    }

    public final String getCallToAction() {
        return this.aBA;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in later calls.
     */
    public final List<NativeAd.Image> getImages() {
        return this.aBy;
    }

    public final String getPrice() {
        return this.aBD;
    }

    public final void iustus(String headline) {
        this.aBx = headline;
    }

    public final void malus(String store) {
        this.aBC = store;
    }

    public final NativeAd.Image pl() {
        return this.aBz;
    }

    public final String pt() {
        return this.aBx;
    }

    public final String pv() {
        return this.aBC;
    }

    public final double sp() {
        return this.aBB;
    }

    public final void super__2(List<NativeAd.Image> images) {
        this.aBy = images;
    }

    public final void superbus(String body) {
        this.avW = body;
    }

}
