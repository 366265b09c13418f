/*
 * Wraps a Huawei BannerView as a BaseAdItem. The banner is built at construction with the unit id
 * from AdParams and a fixed size, and its listener forwards each SDK event to the matching
 * BaseAdItem callback. loadAd sends a request with an empty AdParam. show attaches the banner and
 * a fresh close view to the container from AdParams, and destroy releases the banner.
 */
package mt.ads.huawei

import android.app.Activity
import android.view.View
import android.view.ViewGroup

import com.huawei.hms.ads.AdListener
import com.huawei.hms.ads.AdParam
import com.huawei.hms.ads.BannerAdSize
import com.huawei.hms.ads.banner.BannerView

import mt.ads.base.ADViewFactory
import mt.ads.base.AdParams
import mt.ads.base.BaseAdItem

import tv.athena.klog.api.KLog

class HuaweiBannerAd(
        val adParams: AdParams
) : BaseAdItem() {
    companion object {
        const val TAG = "HuaweiBannerAd"
    }

    /**
     * Both references are read once at construction, so later changes to them are not seen. A null
     * container makes every container call in show a no-op.
     */
    private val container: ViewGroup? = adParams.viewGroupReference?.get()
    private val context: Activity? = adParams.activity.get()

    private var closeView: View? = null

    private val adView = BannerView(context).apply {
        adId = adParams.adUnitId
        bannerAdSize = BannerAdSize.BANNER_SIZE_360_57
        adListener = object : AdListener() {
            override fun onAdClosed() {
                super.onAdClosed()
                this@HuaweiBannerAd.onAdClosed()
            }

            override fun onAdFailed(errorCode: Int) {
                super.onAdFailed(errorCode)
                onAdLoadFailed(errorCode, null)
            }

            override fun onAdLeave() {
                super.onAdLeave()
                onAdLeftApplication()
            }

            override fun onAdOpened() {
                super.onAdOpened()
                this@HuaweiBannerAd.onAdOpened()
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
                onAdLoadSuccess()
            }

            override fun onAdClicked() {
                super.onAdClicked()
                this@HuaweiBannerAd.onAdClicked()
                // A click forwards the event, then requests a new ad and calls the inherited
                // showOnLoaded.
                this@HuaweiBannerAd.loadAd()
                showOnLoaded()
            }

            override fun onAdImpression() {
                super.onAdImpression()
                this@HuaweiBannerAd.onAdImpression()
            }
        }
    }

    /**
     * 销毁广告
     */
    override fun destroy() {
        adView.destroy()
    }

    /**
     * 展示广告
     */
    override fun show() {
        // Removing first lets show run repeatedly: the banner is detached from this container
        // before being added again, so it is never added twice.
        container?.removeView(adView)
        container?.addView(adView)

        container?.visibility = View.VISIBLE

        KLog.i(TAG, "show HuaweiBannerAd : ${adParams.adUnitId}")
        // Any earlier close view is removed before a new one is created, so repeated shows keep at
        // most one close view in the container.
        closeView?.let { container?.removeView(it) }
        closeView = ADViewFactory.createCloseView(container?.context, adParams.biugoAdID)?.apply {
            container?.addView(this)
        }
    }

    /**
     * 加载广告
     */
    override fun loadAd() {
        super.loadAd()
        // This local adParams shadows the property; it is the SDK request object, built with no
        // options set.
        val adParams = AdParam.Builder()
                .build()
        adView.loadAd(adParams)
    }
}
