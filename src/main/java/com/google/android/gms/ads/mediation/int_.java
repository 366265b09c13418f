/*
 * Declares callbacks that report interstitial adapter events. Each receives the adapter that
 * raised it, and one also receives an int error code.
 */
package com.google.android.gms.ads.mediation;

public interface int_ {
    void do__13(MediationInterstitialAdapter mediationInterstitialAdapter);

    void do__14(MediationInterstitialAdapter mediationInterstitialAdapter, int errorCode);

    void for__5(MediationInterstitialAdapter mediationInterstitialAdapter);

    void if__5(MediationInterstitialAdapter mediationInterstitialAdapter);

    void int__5(MediationInterstitialAdapter mediationInterstitialAdapter);

    void new__5(MediationInterstitialAdapter mediationInterstitialAdapter);
}
