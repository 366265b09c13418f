package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.formats.do_;

import java.util.List;

/**
 * Carries a logo and an advertiser in place of an icon, rating, store and price; unset values read
 * as null.
 */
public class case_ extends try_ {
    private String aBA;
    private do_.if_ aBE;
    private String aBF;
    private String aBx;
    private List<do_.if_> aBy;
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

    public final List<do_.if_> getImages() {
        return this.aBy;
    }

    public final void if__3(do_.if_ logo) {
        this.aBE = logo;
    }

    public final void iustus(String headline) {
        this.aBx = headline;
    }

    public final do_.if_ pq() {
        return this.aBE;
    }

    public final String pt() {
        return this.aBx;
    }

    /**
     * Returns what summus stored, or null before summus is called.
     */
    public final String pu() {
        return this.aBF;
    }

    public final void summus(String advertiser) {
        this.aBF = advertiser;
    }

    public final void super__2(List<do_.if_> images) {
        this.aBy = images;
    }

    public final void superbus(String body) {
        this.avW = body;
    }

}
