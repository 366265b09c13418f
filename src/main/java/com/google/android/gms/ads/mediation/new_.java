/*
 * Declares callbacks that report native adapter events, each passing the adapter that raised it.
 * Besides the plain notifications, one adds an int error code, two hand over a custom template ad
 * (one with a message), and two deliver a mapper.
 */
package com.google.android.gms.ads.mediation;

public interface new_ {
    void do__4(MediationNativeAdapter mediationNativeAdapter);

    void do__5(MediationNativeAdapter mediationNativeAdapter, int errorCode);

    void do__6(MediationNativeAdapter mediationNativeAdapter, com.google.android.gms.ads.formats.NativeCustomTemplateAd nativeAd);

    void do__7(MediationNativeAdapter mediationNativeAdapter, com.google.android.gms.ads.formats.NativeCustomTemplateAd nativeAd, String message);

    /**
     * A separate overload is needed because this_ does not extend try_, so a this_ mapper cannot
     * be passed to do__9.
     */
    void do__8(MediationNativeAdapter mediationNativeAdapter, this_ nativeAdMapper);

    void do__9(MediationNativeAdapter mediationNativeAdapter, try_ baseNativeAdMapper);

    void for__3(MediationNativeAdapter mediationNativeAdapter);

    void if__3(MediationNativeAdapter mediationNativeAdapter);

    void int__3(MediationNativeAdapter mediationNativeAdapter);

    void new__3(MediationNativeAdapter mediationNativeAdapter);
}
