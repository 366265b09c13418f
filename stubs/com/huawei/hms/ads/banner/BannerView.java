// Stand-in for the Huawei ads SDK (HMS ads-lite), which no registry serves: called members only.
// No ad network is reachable, so every load ends in onAdFailed / onRewardAdFailedToLoad with
// AdParam.ErrorCode.NO_AD, posted to the main thread as the SDK would.
package com.huawei.hms.ads.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;

public class BannerView extends FrameLayout {
    private String adId;
    private BannerAdSize bannerAdSize;
    private AdListener adListener;

    public BannerView(Context context) {
        super(context);
    }

    public String getAdId() { return adId; }
    public void setAdId(String adId) { this.adId = adId; }
    public BannerAdSize getBannerAdSize() { return bannerAdSize; }
    public void setBannerAdSize(BannerAdSize size) { this.bannerAdSize = size; }
    public AdListener getAdListener() { return adListener; }
    public void setAdListener(AdListener adListener) { this.adListener = adListener; }

    public void loadAd(AdParam param) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) adListener.onAdFailed(AdParam.ErrorCode.NO_AD);
        });
    }

    public void destroy() {}
}
