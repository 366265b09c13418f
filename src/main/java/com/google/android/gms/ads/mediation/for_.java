/*
 * Declares callbacks that report banner adapter events, each receiving the adapter that raised it.
 * One also carries an int error code, and one carries an app event id and a message.
 */
package com.google.android.gms.ads.mediation;

public interface for_ {
    void do__10(MediationBannerAdapter mediationBannerAdapter);

    void do__11(MediationBannerAdapter mediationBannerAdapter, int errorCode);

    void do__12(MediationBannerAdapter mediationBannerAdapter, String appEventId, String appEventMessage);

    void for__4(MediationBannerAdapter mediationBannerAdapter);

    void if__4(MediationBannerAdapter mediationBannerAdapter);

    void int__4(MediationBannerAdapter mediationBannerAdapter);

    void new__4(MediationBannerAdapter mediationBannerAdapter);
}
