// Stand-in for the Huawei ads SDK (HMS ads-lite), which no registry serves: called members only.
// No ad network is reachable, so every load ends in onAdFailed / onRewardAdFailedToLoad with
// AdParam.ErrorCode.NO_AD, posted to the main thread as the SDK would.
package com.huawei.hms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdParam {
    public static final class ErrorCode {
        public static final int NO_AD = 3;
    }

    /** Runs the load result on the main thread, after the caller's load call returns. */
    static void postNoAd(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    public static final class Builder {
        public AdParam build() {
            return new AdParam();
        }
    }
}
