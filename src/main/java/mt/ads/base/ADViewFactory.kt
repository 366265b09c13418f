package mt.ads.base

import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import mt.service.billing.BillingIntentBuilder
import mt.service.billing.IBillingProxyService
import tv.athena.core.axis.Axis

/**
 * Makes the ad item of an ad type from the classes each network registers at init, and the close
 * button laid over banner-like ads.
 */
object ADViewFactory {
    private const val TAG = "ADViewFactory"

    private val adViewClasses: MutableMap<Int, Class<out BaseAdItem>> = mutableMapOf()

    /** A type registered again takes the later class. */
    fun registerAdViewClass(map: Map<Int, Class<out BaseAdItem>>) {
        adViewClasses.putAll(map)
    }

    /**
     * Null when no network registered the type or the item can't be built; the class needs a
     * constructor that takes the AdParams.
     */
    fun createAdItem(adParams: AdParams): BaseAdItem? {
        val clazz = adViewClasses[adParams.adType] ?: return null
        return try {
            clazz.getConstructor(AdParams::class.java).newInstance(adParams)
        } catch (e: Exception) {
            Log.e(TAG, "create ad item of type ${adParams.adType} failed: $e")
            null
        }
    }

    /**
     * The close button offers to remove ads by subscribing, so there is none without billing or
     * for a subscriber.
     */
    fun createCloseView(context: Context?, biugoAdID: String): View? {
        if (context == null) return null
        val billing = Axis.getService(IBillingProxyService::class.java) ?: return null
        if (billing.isPurchased()) return null
        return TextView(context).apply {
            setText(R.string.ad_close)
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END)
            setOnClickListener {
                billing.gotoSubActivity(context, BillingIntentBuilder().setADID(biugoAdID).build())
            }
        }
    }
}
