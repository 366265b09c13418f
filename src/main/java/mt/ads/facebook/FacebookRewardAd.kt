/*
 * Wraps the SDK's RewardedVideoAd as a BaseAdItem. init forwards close, click, completion, load,
 * failure and impression callbacks to the base class. loadAd starts the request, and show hands
 * playback to the SDK.
 */
package mt.ads.facebook

import android.util.Log
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.RewardedVideoAd
import com.facebook.ads.RewardedVideoAdListener
import mt.ads.base.AdParams
import mt.ads.base.BaseAdItem

class FacebookRewardAd(val adParams: AdParams)
    : BaseAdItem() {

    private val context = adParams.activity.get()
    private val rewardedAd: RewardedVideoAd = RewardedVideoAd(context, this.adUnitId)

    companion object {
        const val TAG: String = "FacebookRewardAd"
    }

    init {
        rewardedAd.setAdListener(object: RewardedVideoAdListener {
            // Closing and completion are reported as separate events, so closing before the video
            // finishes yields onAdClosed without onAdCompleted.
            override fun onRewardedVideoClosed() = onAdClosed()

            override fun onAdClicked(ad: Ad?) = onAdClicked()

            override fun onRewardedVideoCompleted() = onAdCompleted()

            override fun onError(ad: Ad?, adError: AdError?) {
                onAdLoadFailed(adError!!.errorCode, Error(adError.errorMessage))
            }

            override fun onAdLoaded(ad: Ad?) = onAdLoadSuccess()

            override fun onLoggingImpression(ad: Ad?) = onAdImpression()

        })
    }

    override fun destroy() {
        rewardedAd.destroy()
    }

    override fun show() {
        rewardedAd.show()
        Log.i("Aditem", "FacebookInterstitialAdItem show")
    }

    override fun isLoaded(): Boolean {
        return rewardedAd.isAdLoaded
    }

    /**
     * True while the SDK has not flagged the ad as invalidated. It does not check isAdLoaded, so a
     * caller needs both before calling show().
     */
    override fun isValidated(): Boolean {
        return !rewardedAd.isAdInvalidated
    }

    override fun loadAd() {
        super.loadAd()
        rewardedAd.loadAd()
    }

}
