/*
 * Builds the view for a Google Mobile Ads unified native ad. It inflates a banner layout, copies
 * the ad's headline, body, icon and call-to-action text into its child views, registers those
 * children as the ad's asset views, then attaches the ad. A null context, or a nativeAd that is
 * null or not a UnifiedNativeAd, throws IllegalArgumentException. If the inflated root is not a
 * UnifiedNativeAdView, nothing is filled in and null is returned.
 */
package mt.ads.admob.native_

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView

import mt.ads.admob.R
import mt.ads.base.style.INativeAdStyle

class NativeAdBannerStyle : INativeAdStyle {
    override fun cover(context: Context?, nativeAd: Any?): View? {
        if (context == null) {
            throw IllegalArgumentException("context must not be null")
        }
        // The type check also smart-casts nativeAd, so the assignment below needs no cast; an
        // object of another type gets the same message as null.
        if (nativeAd == null || nativeAd !is UnifiedNativeAd) {
            throw  IllegalArgumentException("UnifiedNativeAd must not be null")
        }
        val unifiedNativeAd: UnifiedNativeAd = nativeAd

        val inflater = LayoutInflater.from(context)
        // Inflated without a parent, so the caller must attach the returned view to a container
        // itself.
        var adView = inflater.inflate(R.layout.layout_admob_native_banner, null, false)
        val unifiedNativeAdView = adView as? UnifiedNativeAdView

        unifiedNativeAdView?.run {
            findViewById<TextView>(R.id.title)?.apply {
                text = unifiedNativeAd.headline
            }

            findViewById<TextView>(R.id.content)?.apply {
                text = unifiedNativeAd.body
            }

            val nativeAdImage = unifiedNativeAd.icon
            // With no icon, the icon view is set to GONE, so it takes no layout space.
            if (nativeAdImage == null) {
                findViewById<ImageView>(R.id.icon).visibility = View.GONE
            } else {
                findViewById<ImageView>(R.id.icon)?.apply {
                    setImageDrawable(nativeAdImage.drawable)
                }

                findViewById<ImageView>(R.id.icon)?.visibility = View.VISIBLE
            }

            // With no call-to-action the button is made INVISIBLE rather than GONE, so it still
            // keeps its space, unlike the icon.
            if (unifiedNativeAd.callToAction == null) {
                findViewById<Button>(R.id.download_btn)?.apply {
                    visibility = View.INVISIBLE
                }
            } else {
                findViewById<Button>(R.id.download_btn)?.visibility = View.VISIBLE
                findViewById<Button>(R.id.download_btn)?.text = unifiedNativeAd.callToAction
            }

            // The asset views are registered before setNativeAd runs below; the SDK ties the ad to
            // them when it is attached.
            unifiedNativeAdView.iconView = findViewById<ImageView>(R.id.icon)
            unifiedNativeAdView.callToActionView = findViewById<Button>(R.id.download_btn)
            unifiedNativeAdView.headlineView = findViewById<TextView>(R.id.title)
            unifiedNativeAdView.bodyView = findViewById<TextView>(R.id.content)
        }

        unifiedNativeAdView?.setNativeAd(unifiedNativeAd)

        // This is null when the layout root was not a UnifiedNativeAdView.
        return unifiedNativeAdView
    }

}
