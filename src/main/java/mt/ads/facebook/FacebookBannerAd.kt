/*
 * Wraps a Facebook 50dp-high banner AdView as a BaseAdItem. The view is built at construction from
 * the activity and unit ID in AdParams, and its listener forwards SDK events to the base class
 * callbacks. show places the view, plus an optional close view, into the caller's container.
 */
package mt.ads.facebook

import android.util.Log
import android.view.View
import android.view.ViewGroup

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdSize
import com.facebook.ads.AdView

import mt.ads.base.ADViewFactory
import mt.ads.base.AdParams
import mt.ads.base.BaseAdItem

class FacebookBannerAd(val adParams: AdParams): BaseAdItem() {
    /**
     * The container is read once at construction. If the reference is null or already cleared,
     * show adds nothing to any container.
     */
    private val container: ViewGroup? = adParams.viewGroupReference?.get()
    private val adView = AdView(adParams.activity.get(), adParams.adUnitId, AdSize.BANNER_HEIGHT_50)
    private var closeView: View? = null

    override fun destroy() {
        adView.destroy()
    }

    override fun show() {
        // Removing the view first lets repeated show calls re-add the same view to this container
        // without it already having this parent.
        container?.removeView(adView)
        container?.addView(adView)
        container?.visibility = View.VISIBLE
        Log.i("Aditem", "show FacebookBannerAdItem")
        // The previous close view is removed before a new one is made, so this item keeps at most
        // one close view, added after the banner.
        closeView?.let { container?.removeView(it) }
        closeView = null
        ADViewFactory.createCloseView(container?.context, adParams.biugoAdID)?.let {
            container?.addView(it)
            closeView = it
        }
    }

    init {
        adView.setAdListener(object : AdListener {
            override fun onAdClicked(ad: Ad?) {
                onAdClicked()
                // After a click, the banner loads a new ad and asks through showOnLoaded for it to
                // be shown.
                loadAd()
                showOnLoaded()
            }

            override fun onError(ad: Ad?, adError: AdError?) {
                Log.i("Aditem", "FacebookBannerAdItem onError ${adError?.errorCode} ${adError?.errorMessage}")
                // adError is forced non-null here, so a null error from the SDK throws instead of
                // reporting a failure.
                onAdLoadFailed(adError!!.errorCode, Error(adError.errorMessage))
            }

            override fun onAdLoaded(ad: Ad?) {
                onAdLoadSuccess()
            }

            override fun onLoggingImpression(ad: Ad?) {
                onAdImpression()
            }
        })
    }

    override fun loadAd() {
        super.loadAd()
        adView.loadAd()
    }

    companion object {
        const val TAG = "FacebookBannerAd"
    }
}
