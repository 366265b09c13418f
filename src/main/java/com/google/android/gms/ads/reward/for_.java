/*
 * Declares callbacks for the stages of a rewarded video ad: load or load failure, open, start,
 * completion, reward, leaving the app and close.
 */
package com.google.android.gms.ads.reward;

public interface for_ {
    void onRewarded(do_ rewardItem);

    void onRewardedVideoAdClosed();

    void onRewardedVideoAdFailedToLoad(int errorCode);

    void onRewardedVideoAdLeftApplication();

    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdOpened();

    void onRewardedVideoCompleted();

    void onRewardedVideoStarted();

}
