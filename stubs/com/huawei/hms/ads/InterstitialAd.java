// Stand-in for the Huawei ads SDK (HMS ads-lite), which no registry serves: called members only.
// No ad network is reachable, so every load ends in onAdFailed / onRewardAdFailedToLoad with
// AdParam.ErrorCode.NO_AD, posted to the main thread as the SDK would.
package com.huawei.hms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adId;
    private AdListener adListener;

    public InterstitialAd(Context context) {}

    public String getAdId() { return adId; }
    public void setAdId(String adId) { this.adId = adId; }
    public AdListener getAdListener() { return adListener; }
    public void setAdListener(AdListener adListener) { this.adListener = adListener; }

    public void loadAd(AdParam param) {
        AdParam.postNoAd(() -> {
            if (adListener != null) adListener.onAdFailed(AdParam.ErrorCode.NO_AD);
        });
    }

    public boolean isLoaded() { return false; }

    public void show() {}
}
