/*
 * Wraps a Huawei InterstitialAd as a BaseAdItem. The interstitial is created at construction with
 * the activity and unit id from AdParams, and its listener forwards each SDK event to the matching
 * BaseAdItem callback. isLoaded reads the SDK's own flag rather than any state kept here. loadAd
 * and show pass straight through to the SDK.
 */
package mt.ads.huawei

import android.util.Log

import com.huawei.hms.ads.AdListener
import com.huawei.hms.ads.AdParam
import com.huawei.hms.ads.InterstitialAd

import mt.ads.base.AdParams
import mt.ads.base.BaseAdItem

class HuaweiFlashAd(
        val adParams: AdParams
) : BaseAdItem() {
    companion object {
        const val TAG = "HuaweiFlashAd"
    }

    /**
     * The activity reference is read once here, and the interstitial stays bound to whatever it
     * returned.
     */
    private val interstitialAd = InterstitialAd(adParams.activity.get()).apply {
        adId = adParams.adUnitId
        adListener = object : AdListener() {
            override fun onAdClosed() {
                super.onAdClosed()
                this@HuaweiFlashAd.onAdClosed()
            }

            override fun onAdFailed(errorCode: Int) {
                super.onAdFailed(errorCode)
                // The SDK error code is passed through unchanged, with null as the second
                // argument.
                onAdLoadFailed(errorCode, null)
            }

            override fun onAdLeave() {
                super.onAdLeave()
                onAdLeftApplication()
            }

            override fun onAdOpened() {
                super.onAdOpened()
                this@HuaweiFlashAd.onAdOpened()
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
                onAdLoadSuccess()
            }

            override fun onAdClicked() {
                super.onAdClicked()
                this@HuaweiFlashAd.onAdClicked()
            }

            override fun onAdImpression() {
                super.onAdImpression()
                this@HuaweiFlashAd.onAdImpression()
            }
        }
    }

    /**
     * 是否加载完毕
     */
    override fun isLoaded() = interstitialAd.isLoaded

    /**
     * 加载广告
     */
    override fun loadAd() {
        super.loadAd()
        // Each call runs super.loadAd first, then sends a new request with an empty AdParam.
        interstitialAd.loadAd(AdParam.Builder().build())
    }

    /**
     * 展示广告
     */
    override fun show() {
        interstitialAd.show()
        // The log line is written after the SDK show call returns, whether or not an ad was
        // loaded.
        Log.i("Aditem", "HuaweiFlashAd show")
    }
}
