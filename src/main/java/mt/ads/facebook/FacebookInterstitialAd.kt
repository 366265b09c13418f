/*
 * Wraps a Facebook full-screen InterstitialAd as a BaseAdItem. The SDK object is made at
 * construction from the activity and unit ID in AdParams, and loadAd starts the request. The
 * listener maps SDK events onto base class callbacks, while isLoaded and isValidated read SDK
 * state directly.
 */
package mt.ads.facebook

import android.util.Log

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener

import mt.ads.base.AdParams
import mt.ads.base.BaseAdItem

class FacebookInterstitialAd(val adParams: AdParams): BaseAdItem() {
    private val interstitialAd = InterstitialAd(adParams.activity.get(), adParams.adUnitId)

    override fun destroy() {
        interstitialAd.destroy()
    }

    override fun show() {
        interstitialAd.show()
        Log.i("Aditem", "FacebookInterstitialAdItem show")
    }

    /**
     * Reports the SDK's own loaded flag, not any state kept by the base class.
     */
    override fun isLoaded(): Boolean {
        return interstitialAd.isAdLoaded
    }

    /**
     * Inverts the SDK's invalidated flag, so an ad that loaded but has since been invalidated
     * reports false.
     */
    override fun isValidated(): Boolean {
        return !interstitialAd.isAdInvalidated
    }

    init {
        interstitialAd.setAdListener(object : InterstitialAdListener {
            // Display of the interstitial is reported as completion, and dismissal is reported
            // separately as a close.
            override fun onInterstitialDisplayed(ad: Ad?) {
                onAdCompleted()
            }

            override fun onInterstitialDismissed(ad: Ad?) {
                onAdClosed()
            }

            override fun onAdClicked(ad: Ad?) {
                onAdClicked()
            }

            override fun onError(ad: Ad?, adError: AdError?) {
                Log.i("Aditem", "onError ${adError?.errorCode} ${adError?.errorMessage}")
                // adError is forced non-null here, so a null error from the SDK throws instead of
                // reporting a load failure.
                onAdLoadFailed(adError!!.errorCode, Error(adError.errorMessage))
            }

            override fun onAdLoaded(ad: Ad?) {
                Log.i("Aditem", "FacebookInterstitialAdItem onAdLoaded")
                onAdLoadSuccess()
            }

            override fun onLoggingImpression(ad: Ad?) {
                onAdImpression()
            }
        })
    }

    override fun loadAd() {
        super.loadAd()
        interstitialAd.loadAd()
    }

    companion object {
        const val TAG = "FacebookInterstitialAd"
    }
}
