/*
 * Renders a NativeAd with the SDK's NativeAdView template, using a fixed button colour and white
 * button text. The result is sized to the parent's full width and 250 dp of height, converted to
 * pixels by DensityUtils. A null context or ad throws IllegalArgumentException, and any other
 * object type returns null.
 */
package mt.ads.facebook.native_

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup

import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdView
import com.facebook.ads.NativeAdViewAttributes

import mt.ads.base.style.INativeAdStyle
import mt.ads.base.utils.DensityUtils

class NativeDialogStyle : INativeAdStyle {

    companion object {
        private const val TAG = "NativeDialogStyle"
    }

    override fun cover(context: Context?, any: Any?): View? {
        if (context == null)
            throw IllegalArgumentException("context must not be null")

        if (any == null)
            throw IllegalArgumentException("NativeAd must not be null")

        return if (any is NativeAd) {
            val adAttributes = NativeAdViewAttributes().setButtonColor(Color.parseColor("#4286F4"))
                    .setButtonTextColor(Color.WHITE)

            val view: View = NativeAdView.render(context, any, adAttributes)
            val lp = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(250f, context))
            view.layoutParams = lp
            view
        } else {
            return null
        }
    }
}
