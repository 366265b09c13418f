/*
 * Loads a Google unified native ad and renders it into the container held by adParams. One
 * AdLoader is built at construction. When it delivers an ad, the previous ad is destroyed, the new
 * one is stored and load success is reported. The other SDK events go to BaseAdItem callbacks.
 * show turns the stored ad into a view through the configured native style, and destroy releases
 * the stored ad.
 */
package mt.ads.admob

import android.app.Activity
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import mt.ads.admob.native_.NativeAdBannerStyle
import mt.ads.base.ADViewFactory
import mt.ads.base.AdParams
import mt.ads.base.BaseAdItem

class AdmobNativeAd(val adParams: AdParams) : BaseAdItem() {
    companion object {
        const val TAG = "AdmobNativeAd"
    }

    /**
     * Read once here; if the container is null, every view call in show is skipped.
     */
    private val container: ViewGroup? = adParams.viewGroupReference?.get()
    private val context: Activity? = adParams.activity.get()

    private var ad: UnifiedNativeAd? = null

    private val adLoader = AdLoader.Builder(adParams.activity.get(), adParams.adUnitId)
        .forUnifiedNativeAd { ad ->
            this.ad?.destroy()
            // The earlier ad has just been destroyed, so only the newest native ad is kept until
            // destroy releases it.
            this.ad = ad
            this.onAdLoadSuccess()
        }
        .withAdListener(object : AdListener() {
            override fun onAdClosed() {
                Log.w(TAG, "onAdClosed")
                this@AdmobNativeAd.onAdClosed()
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                Log.w(TAG, "onAdFailedToLoad")
                onAdLoadFailed(errorCode, null)
            }

            override fun onAdLeftApplication() {
                Log.w(TAG, "onAdLeftApplication")
                this@AdmobNativeAd.onAdLeftApplication()
            }

            override fun onAdOpened() {
                Log.w(TAG, "onAdOpened")
                this@AdmobNativeAd.onAdOpened()
            }

            // Success is already reported from forUnifiedNativeAd, so this callback only logs and
            // load success is not signalled twice.
            override fun onAdLoaded() {
                Log.w(TAG, "onAdLoaded")
            }

            override fun onAdClicked() {
                Log.w(TAG, "onAdClicked")
                this@AdmobNativeAd.onAdClicked()
            }

            override fun onAdImpression() {
                Log.w(TAG, "onAdImpression")
                this@AdmobNativeAd.onAdImpression()
            }

        })
        .withNativeAdOptions(NativeAdOptions.Builder().build())
        .build()

    override fun destroy() {
        ad?.destroy()
    }

    override fun show() {
        var adView: View? = null
        adParams.nativeAdStyle?.apply {
            // With no nativeAdStyle, adView stays null, so the container is cleared and made
            // visible but left empty.
            adView = cover(context?.application, ad)
        }

        container?.removeAllViews()
        adView?.let { container?.addView(it) }
        container?.visibility = View.VISIBLE

        Log.w(TAG, "load admob native ad success, ad = $ad")

        // 如果是横幅native，添加关闭按钮
        if (adParams.nativeAdStyle is NativeAdBannerStyle) {
            // Only banner styles get a close view; if the factory returns null, show ends here
            // with the ad shown and no close button.
            val closeView = ADViewFactory.createCloseView(container?.context, adParams.biugoAdID) ?: return
            container?.addView(closeView)
        }
    }

    override fun loadAd() {
        super.loadAd()
        // A request already in flight is not repeated, so only the base class's loadAd takes
        // effect on this call.
        if (adLoader.isLoading) {
            return
        }

        adLoader.loadAd(AdMobAdRequest.create())
    }
}
