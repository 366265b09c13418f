/*
 * Wraps the Audience Network NativeAd as a BaseAdItem. Construction creates the SDK ad and routes
 * its callbacks into the base class's click, load, failure and impression handlers. loadAd starts
 * the request, and show renders the loaded ad into the host container through the configured
 * style.
 */
package mt.ads.facebook

import android.util.Log
import android.view.View
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdListener
import mt.ads.base.ADViewFactory
import mt.ads.base.AdParams
import mt.ads.base.BaseAdItem
import mt.ads.facebook.native_.NativeAdBannerStyle

class FacebookNativeAd(val adParams: AdParams)
    : BaseAdItem() {

    /**
     * Read from the reference once, when the item is built. If it is null, show() adds no views
     * and sets no visibility.
     */
    private val container = adParams.viewGroupReference?.get()
    private val nativeAd = NativeAd(adParams.activity.get(), adParams.adUnitId)

    companion object {
        const val TAG = "FacebookNativeAd"
    }

    init {

        // Registered in init after the property initializers have created nativeAd, so every
        // callback from a later loadAd() reaches the base handlers. The media-downloaded event is
        // ignored.
        nativeAd.setAdListener(object : NativeAdListener {
            override fun onAdClicked(ad: Ad?) = onAdClicked()

            override fun onError(ad: Ad?, adError: AdError?) = onAdLoadFailed(adError!!.errorCode, Error(adError.errorMessage))

            override fun onAdLoaded(ad: Ad?) = onAdLoadSuccess()

            override fun onLoggingImpression(ad: Ad?) = onAdImpression()

            override fun onMediaDownloaded(ad: Ad?) {}

        })

    }

    override fun destroy() {
        nativeAd.destroy()
    }

    override fun show() {
        Log.i("Aditem", "FacebookNativeAd show")
        // With no nativeAdStyle the view is null, but the container is still made visible below.
        val view = adParams.nativeAdStyle?.cover(adParams.activity.get(), nativeAd)
        view?.let { container?.addView(it) }
        container?.visibility = View.VISIBLE

        // Banner-styled native ads get a close button on top
        if (adParams.nativeAdStyle is NativeAdBannerStyle) {
            ADViewFactory.createCloseView(container?.context, adParams.biugoAdID)?.let {
                container?.addView(it)
            }
        }
    }

    override fun isLoaded(): Boolean {
        return nativeAd.isAdLoaded
    }

    override fun isValidated(): Boolean {
        // True while the SDK has not flagged the ad as invalidated. This does not check
        // isAdLoaded.
        return !nativeAd.isAdInvalidated
    }

    override fun loadAd() {
        super.loadAd()
        nativeAd.loadAd()
    }

}
