/*
 * Adapts a Huawei interstitial ad to the BaseAdItem contract. The SDK ad object is built at
 * construction from the activity in adParams. The init block then sets its unit id and forwards
 * every SDK listener event to the matching BaseAdItem hook. loadAd starts a request whose outcome
 * comes back only through that listener, and show displays the ad.
 */
package mt.ads.huawei

import android.content.Context
import android.util.Log

import com.huawei.hms.ads.AdListener
import com.huawei.hms.ads.AdParam
import com.huawei.hms.ads.InterstitialAd

import mt.ads.base.AdParams
import mt.ads.base.BaseAdItem

class HuaweiInterstitialAd(val adParams: AdParams) : BaseAdItem() {

    companion object {
        const val TAG = "HuaweiInterstitialAd"
    }

    /**
     * This must stay declared above the init block, because Kotlin runs initializers in source
     * order. Construction throws if the weak activity reference has already been cleared, since a
     * null result cannot be cast to Context.
     */
    private val interstitialAd = InterstitialAd(adParams.activity.get() as Context)

    override fun isLoaded(): Boolean = interstitialAd.isLoaded

    init {
        interstitialAd.adId = adParams.adUnitId
        interstitialAd.adListener = object : AdListener() {
            override fun onAdClosed() {
                super.onAdClosed()
                // The this@ qualifier is needed because the anonymous AdListener has its own
                // onAdClosed. An unqualified call here would resolve to the listener's method
                // instead of the BaseAdItem hook.
                this@HuaweiInterstitialAd.onAdClosed()
            }

            override fun onAdFailed(errorCode: Int) {
                super.onAdFailed(errorCode)
                // SDK load failures carry only an integer code, so the message argument is null.
                onAdLoadFailed(errorCode, null)
            }

            override fun onAdLeave() {
                super.onAdLeave()
                onAdLeftApplication()
            }

            override fun onAdOpened() {
                super.onAdOpened()
                this@HuaweiInterstitialAd.onAdOpened()
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
                onAdLoadSuccess()
            }

            override fun onAdClicked() {
                super.onAdClicked()
                this@HuaweiInterstitialAd.onAdClicked()
            }

            override fun onAdImpression() {
                super.onAdImpression()
                this@HuaweiInterstitialAd.onAdImpression()
            }

        }
    }


    override fun loadAd() {
        super.loadAd()
        // This requests with a default AdParam and no extra targeting.
        interstitialAd.loadAd(AdParam.Builder().build())
    }

    override fun show() {
        interstitialAd.show()
        Log.i("Aditem", "HuaweiInterstitialAd show")
    }


}
