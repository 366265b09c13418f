// Stand-in for the Huawei ads SDK (HMS ads-lite), which no registry serves: called members only.
// No ad network is reachable, so every load ends in onAdFailed / onRewardAdFailedToLoad with
// AdParam.ErrorCode.NO_AD, posted to the main thread as the SDK would.
package com.huawei.hms.ads;

public class BannerAdSize {
    public static final BannerAdSize BANNER_SIZE_360_57 = new BannerAdSize(360, 57);

    private final int width;
    private final int height;

    public BannerAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() { return width; }
    public int getHeight() { return height; }
}
