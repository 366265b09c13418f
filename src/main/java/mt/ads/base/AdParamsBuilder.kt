/*
 * Collects ad request settings through chained setters, each storing one value and returning the
 * same builder, then turns them into an AdParams with build. Values sit in mutable fields until
 * build copies them out. Setters may be called in any order and more than once, and the last value
 * wins. build must come after setContext, because the activity is the only value without a
 * default.
 */
package mt.ads.base

import android.app.Activity
import android.view.ViewGroup
import java.lang.ref.WeakReference
import mt.ads.base.style.INativeAdStyle
import mt.service.ad.AdType

class AdParamsBuilder {

    private var activity: Activity? = null
    private var adUnitId: String = ""
    private var adType: Int = 0
    private var viewGroup: ViewGroup? = null
    private var nativeAdStyle: INativeAdStyle? = null
    /**
     * By default one ad is requested and the ad closes on click, unless the matching setters
     * change these values.
     */
    private var requestAdNumber: Int = 1
    private var closeWhenClick: Boolean = true
    private var noizzAdWeight: Int = 0
    private var biugoAdID: String = ""
    private var adEntence:String = ""

    fun setContext(activity: Activity): AdParamsBuilder {
        this.activity = activity
        return this
    }

    fun setAdUnitID(adUnitID: String): AdParamsBuilder {
        this.adUnitId = adUnitID
        return this
    }

    /**
     * Stores the int exactly as given; no range check happens here.
     */
    fun setAdType(@AdType adType: Int): AdParamsBuilder {
        this.adType = adType
        return this
    }

    fun setViewGroup(viewGroup: ViewGroup?): AdParamsBuilder {
        this.viewGroup = viewGroup
        return this
    }

    fun setNativeAdStyle(nativeAdStyle: INativeAdStyle?): AdParamsBuilder {
        this.nativeAdStyle = nativeAdStyle
        return this
    }

    fun setRequestAdNumber(requestAdNumber: Int): AdParamsBuilder {
        this.requestAdNumber = requestAdNumber
        return this
    }

    fun setCloseWhenClick(closeWhenClick: Boolean): AdParamsBuilder {
        this.closeWhenClick = closeWhenClick
        return this
    }

    fun setNoizzAdWeight(noizzAdWeight: Int): AdParamsBuilder {
        this.noizzAdWeight = noizzAdWeight
        return this
    }

    fun setBiugoAdID(biugoAdID:String):AdParamsBuilder{
        this.biugoAdID = biugoAdID
        return this
    }

    /**
     * Wraps activity and viewGroup in weak references. A null viewGroup still yields a non-null
     * WeakReference whose get() returns null, so viewGroupReference is never null when built here.
     */
    fun build(): AdParams {
        val activity = activity ?: throw IllegalArgumentException("AdParamsBuilder activity must not be null.")
        return AdParams(
                activity = WeakReference(activity),
                adUnitId = adUnitId,
                adType = adType,
                requestAdNumber = requestAdNumber,
                closeWhenClick = closeWhenClick,
                nativeAdStyle = nativeAdStyle,
                viewGroupReference = WeakReference(viewGroup),
                noizzAdWeight = noizzAdWeight,
                biugoAdID = biugoAdID
        )
    }
}
