/*
 * Does the same job as the native item, but with the SDK's NativeBannerAd. Callbacks are forwarded
 * to the base class in init, loadAd starts the request, and show renders through the configured
 * style.
 */
package mt.ads.facebook

import android.util.Log
import android.view.View
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.NativeAdListener
import com.facebook.ads.NativeBannerAd
import mt.ads.base.ADViewFactory
import mt.ads.base.AdParams
import mt.ads.base.BaseAdItem

class FacebookNativeBannerAd(val adParams: AdParams)
       : BaseAdItem() {

    /**
     * Taken from the reference once, at construction. If it is null, show() still calls the style
     * but adds nothing.
     */
    private val container = adParams.viewGroupReference?.get()
    private val nativeBannerAd = NativeBannerAd(adParams.activity.get(), adParams.adUnitId)

    companion object {
        const val TAG = "FacebookNativeAd"
    }

    init {

        nativeBannerAd.setAdListener(object : NativeAdListener {
            override fun onAdClicked(ad: Ad?) = onAdClicked()

            override fun onError(ad: Ad?, adError: AdError?) = onAdLoadFailed(adError!!.errorCode, Error(adError.errorMessage))

            override fun onAdLoaded(ad: Ad?) = onAdLoadSuccess()

            override fun onLoggingImpression(ad: Ad?) = onAdImpression()

            override fun onMediaDownloaded(ad: Ad?) {}

        })

    }

    override fun destroy() {
        nativeBannerAd.destroy()
    }

    override fun show() {
        Log.i("Aditem", "FacebookNativeAd show")
        val view = adParams.nativeAdStyle?.cover(adParams.activity.get(), nativeBannerAd)
        view?.let { container?.addView(it) }
        container?.visibility = View.VISIBLE

        // Unlike the plain native item, the close view is added for every style. It is added after
        // the ad view, so it sits above it in the container's child order.
        ADViewFactory.createCloseView(container?.context, adParams.biugoAdID)?.let {
            container?.addView(it)
        }
    }

    override fun isLoaded(): Boolean {
        return nativeBannerAd.isAdLoaded
    }

    override fun isValidated(): Boolean {
        return !nativeBannerAd.isAdInvalidated
    }

    /**
     * The base class's load step runs before the SDK request is issued.
     */
    override fun loadAd() {
        super.loadAd()
        nativeBannerAd.loadAd()
    }

}
