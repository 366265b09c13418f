/*
 * Wraps a Google Mobile Ads interstitial in the BaseAdItem contract. The SDK object is built with
 * the activity held by adParams. The init block sets its unit id and a listener that forwards each
 * SDK event to the matching BaseAdItem callback. Callers run loadAd, wait for load success or
 * check isLoaded, then call show.
 */
package mt.ads.admob

import android.util.Log
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.InterstitialAd
import mt.ads.base.AdParams
import mt.ads.base.BaseAdItem

/**
 * 谷歌插页式视频物料.
 */
class AdmobInterstitialAd(val adParams: AdParams) : BaseAdItem() {
    companion object {
        const val TAG = "AdmobInterstitialAd"
    }

    /**
     * Built at construction, so the ad is bound to whatever activity adParams held at that moment.
     */
    private val interstitialAd =
        InterstitialAd(adParams.activity.get())

    init {
        interstitialAd.setAdUnitId(adParams.adUnitId)

        // The listener is attached once, before any loadAd can run, so no event from a load is
        // missed.
        interstitialAd.adListener = object : AdListener() {
            override fun onAdLoaded() {
                super.onAdLoaded()
                Log.i("Aditem","AdmobInterstitialAdItem onAdLoaded")
                onAdLoadSuccess()
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                super.onAdFailedToLoad(errorCode)
                Log.i("Aditem","AdmobInterstitialAdItem onError $errorCode ")
                // Only the SDK error code is passed on; the second argument is always null here.
                onAdLoadFailed(errorCode, null)
            }

            override fun onAdImpression() {
                super.onAdImpression()

                this@AdmobInterstitialAd.onAdImpression()
            }

            override fun onAdLeftApplication() {
                super.onAdLeftApplication()
                this@AdmobInterstitialAd.onAdLeftApplication()
            }

            override fun onAdClicked() {
                super.onAdClicked()
                this@AdmobInterstitialAd.onAdClicked()
            }

            override fun onAdClosed() {
                super.onAdClosed()
                this@AdmobInterstitialAd.onAdClosed()
            }

            override fun onAdOpened() {
                super.onAdOpened()
                this@AdmobInterstitialAd.onAdOpened()
            }
        }
    }

    override fun isLoaded(): Boolean {
        return interstitialAd.isLoaded
    }

    override fun loadAd() {
        super.loadAd()

        // The base class's loadAd runs first, then a fresh request is sent.
        interstitialAd.loadAd(AdMobAdRequest.create())
    }

    override fun show() {
        interstitialAd.show()
        Log.i("Aditem","AdmobInterstitialAdItem show")
    }
}
