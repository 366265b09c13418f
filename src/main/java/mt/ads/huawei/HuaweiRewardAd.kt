/*
 * Adapts a Huawei rewarded ad to BaseAdItem. The SDK RewardAd is created on the first loadAd and
 * reused after that, with load results arriving through a per-call listener. The validated flag
 * drops to false whenever show is called and returns to true on the next successful load. Between
 * a show and the following load, isValidated therefore reports false, regardless of what the base
 * class says.
 */
package mt.ads.huawei

import android.app.Activity
import android.util.Log

import com.huawei.hms.ads.AdParam
import com.huawei.hms.ads.reward.Reward
import com.huawei.hms.ads.reward.RewardAd
import com.huawei.hms.ads.reward.RewardAdLoadListener
import com.huawei.hms.ads.reward.RewardAdStatusListener

import mt.ads.base.AdParams
import mt.ads.base.BaseAdItem

import tv.athena.klog.api.KLog

class HuaweiRewardAd (val adParams: AdParams): BaseAdItem() {
    companion object {
        const val TAG = "HuaweiRewardAd"
    }
    private var rewardAd : RewardAd? = null
    private val context = adParams.activity.get() as Activity
    /**
     * This starts true, so a freshly built item is valid until its first show.
     */
    private var validated = true

    override fun destroy() {
        // Nothing happens if loadAd never ran, because rewardAd is still null.
        rewardAd?.destroy(context)
    }
    override fun isLoaded(): Boolean {
        return rewardAd?.isLoaded ?: false
    }

    override fun isValidated(): Boolean {
        return super.isValidated() && validated
    }

    override fun loadAd() {
        super.loadAd()
        Log.i(TAG,"HuaweiRewardAd load $adUnitId")
        // A single RewardAd instance is kept, and later loads reuse it with a fresh listener.
        if (rewardAd == null) {
            rewardAd = RewardAd(context,adUnitId)
        }
        val adListener = object : RewardAdLoadListener() {
            override fun onRewardedLoaded() {
                KLog.i(TAG,"onRewardedLoaded")
                validated = true
                onAdLoadSuccess()
            }

            override fun onRewardAdFailedToLoad(errorCode: Int) {
                KLog.i(TAG,"onRewardAdFailedToLoad errorCode is $errorCode")
                onAdLoadFailed(errorCode, null)
            }
        }
        val build = AdParam.Builder().build()
        rewardAd?.loadAd(build, adListener)
    }

    override fun show() {
        rewardAd?.let { rewardAd ->
            if (rewardAd.isLoaded) {
                rewardAd.show(context, object : RewardAdStatusListener() {
                    override fun onRewardAdOpened() {
                        onAdOpened()
                    }

                    override fun onRewardAdFailedToShow(errorCode: Int) {
                        // Display failures are reported through the same failure hook as load
                        // failures.
                        onAdLoadFailed(errorCode, null)
                    }

                    override fun onRewardAdClosed() {
                        onAdClosed()
                    }

                    override fun onRewarded(reward: Reward?) {
                        // The reward grant is reported as completion. The Reward payload is
                        // ignored.
                        onAdCompleted()
                    }
                })
            }
        }
        // This runs even when nothing was shown because the ad was null or not loaded, so any show
        // call invalidates the item until it loads again.
        validated = false
        Log.i(TAG,"HuaweiRewardAd show")
    }

}
