// Stand-in for the Huawei ads SDK (HMS ads-lite), which no registry serves: called members only.
// No ad network is reachable, so every load ends in onAdFailed / onRewardAdFailedToLoad with
// AdParam.ErrorCode.NO_AD, posted to the main thread as the SDK would.
package com.huawei.hms.ads.reward;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.ads.AdParam;

public class RewardAd {
    public RewardAd(Context context, String adId) {}

    public void loadAd(AdParam param, RewardAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onRewardAdFailedToLoad(AdParam.ErrorCode.NO_AD);
        });
    }

    public boolean isLoaded() { return false; }

    public void show(Activity activity, RewardAdStatusListener listener) {}

    public void destroy(Context context) {}
}
