/*
 * Wraps an AdMob banner AdView as a BaseAdItem. The view is built at construction from AdParams,
 * and its listener passes SDK events to the base-class callbacks, including load success and
 * failure. loadAd requests an ad, and show places the view and a close view into the caller's
 * container.
 */
package mt.ads.admob

import android.view.View
import android.view.ViewGroup
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import mt.ads.base.ADViewFactory
import mt.ads.base.AdParams
import mt.ads.base.BaseAdItem
import tv.athena.klog.api.KLog

class AdmobBannerAd(val adParams: AdParams) : BaseAdItem() {

    companion object {
        const val TAG = "AdmobBannerAd"
    }

    /**
     * Both values are read once from references at construction; if the container is null, show
     * adds nothing.
     */
    private val container: ViewGroup? = adParams.viewGroupReference?.get()
    private val context = adParams.activity.get()
    /**
     * This is the close view added by the last show, kept so the next show can remove it first.
     */
    private var closeView: View? = null

    private val adView = AdView(context).apply {
        adUnitId = adParams.adUnitId
        adSize = AdSize.BANNER
        adListener = object : AdListener() {
            override fun onAdLoaded() {
                super.onAdLoaded()
                onAdLoadSuccess()
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                super.onAdFailedToLoad(errorCode)
                onAdLoadFailed(errorCode, null)
            }

            override fun onAdImpression() {
                super.onAdImpression()
                this@AdmobBannerAd.onAdImpression()
            }

            override fun onAdLeftApplication() {
                super.onAdLeftApplication()
                this@AdmobBannerAd.onAdLeftApplication()
            }

            override fun onAdClicked() {
                super.onAdClicked()
                this@AdmobBannerAd.onAdClicked()
                // A click starts a new load through this class's loadAd, then calls showOnLoaded.
                this@AdmobBannerAd.loadAd()
                showOnLoaded()
            }

            override fun onAdClosed() {
                super.onAdClosed()
                this@AdmobBannerAd.onAdClosed()
            }

            override fun onAdOpened() {
                super.onAdOpened()
                this@AdmobBannerAd.onAdOpened()
            }
        }
    }

    override fun destroy() {
        adView.destroy()
    }

    override fun show() {
        // Removing first lets show run repeatedly, because addView throws if the view already has
        // a parent.
        container?.removeView(adView)
        container?.addView(adView)
        container?.visibility = View.VISIBLE
        KLog.i(TAG, "show AdmobBannerAd : ${adParams.adUnitId}")

        closeView?.let { container?.removeView(it) }
        // createCloseView may return null, in which case nothing is added and closeView stays
        // null.
        closeView = ADViewFactory.createCloseView(container?.context, adParams.biugoAdID)?.apply {
            container?.addView(this)
        }
    }

    override fun loadAd() {
        super.loadAd()
        // Each load uses a new request from AdMobAdRequest.create.
        adView.loadAd(AdMobAdRequest.create())
    }
}
