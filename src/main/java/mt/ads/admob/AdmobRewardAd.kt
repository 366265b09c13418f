/*
 * Adapts the Google Mobile Ads rewarded video object to BaseAdItem. Each loadAd installs a new
 * listener that forwards SDK events to the base callbacks, then requests an ad for adUnitId. A
 * validated flag drops to false on show and returns to true on the next successful load. A shown
 * ad therefore stops counting as valid until it is reloaded.
 */
package mt.ads.admob

import android.app.Activity
import android.util.Log
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAdListener
import mt.ads.base.AdParams
import mt.ads.base.BaseAdItem

class AdmobRewardAd(val adParams: AdParams) : BaseAdItem() {
    companion object {
        const val TAG = "AdmobRewardAd"
    }

    private val context: Activity? = adParams.activity.get()

    /**
     * Fetched with the activity held by adParams; destroy passes the same activity back.
     */
    private val rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context)

    /**
     * Starts true; show clears it, and only onRewardedVideoAdLoaded sets it again.
     */
    private var validated = true

    override fun destroy() {
        rewardedVideoAd.destroy(context)
    }

    override fun isLoaded(): Boolean {
        return rewardedVideoAd.isLoaded
    }

    /**
     * Both the base class check and this item's flag must hold, so it is false between show and
     * the next successful load.
     */
    override fun isValidated(): Boolean {
        return super.isValidated() && validated
    }

    override fun loadAd() {
        super.loadAd()

        Log.i("Aditem","AdmobRewardAd load $adUnitId")

        // Replaced on every loadAd, so only the latest listener receives events.
        rewardedVideoAd.rewardedVideoAdListener = object : RewardedVideoAdListener {
            override fun onRewarded(item: RewardItem?) {
            }

            override fun onRewardedVideoAdClosed() {
                Log.i("Aditem", "AdmobRewardAd onAdLoaded")
                onAdClosed()
            }

            override fun onRewardedVideoAdLeftApplication() {
                onAdLeftApplication()
            }

            override fun onRewardedVideoAdLoaded() {
                Log.i("Aditem", "AdmobRewardAd onRewardedVideoAdLoaded $adUnitId")
                validated = true

                onAdLoadSuccess()
            }

            override fun onRewardedVideoAdOpened() {
                onAdOpened()
            }

            override fun onRewardedVideoStarted() {
            }

            override fun onRewardedVideoCompleted() {
                onAdCompleted()
            }

            override fun onRewardedVideoAdFailedToLoad(errorCode: Int) {
                Log.i("Aditem", "AdmobRewardAd onRewardedVideoAdFailedToLoad $errorCode $adUnitId")
                onAdLoadFailed(errorCode, null)
            }

        }

        rewardedVideoAd.loadAd(adUnitId, AdMobAdRequest.create())
    }

    override fun show() {
        rewardedVideoAd.show()
        validated = false
        Log.i("Aditem", "AdmobRewardAd show")
    }

}
