/*
 * Turns an ad object into a displayable view. A NativeBannerAd is rendered by the SDK's own
 * HEIGHT_50 banner template with a fixed button colour and white button text. A NativeAd is bound
 * by hand into an inflated layout: the code fills the title, social context and call-to-action,
 * inserts an ad options view, registers the clickable views and tags each view with its component
 * role. Any other non-null object yields an empty View.
 */
package mt.ads.facebook.native_

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.facebook.ads.AdOptionsView
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdBase
import com.facebook.ads.NativeAdLayout
import com.facebook.ads.NativeAdViewAttributes
import com.facebook.ads.NativeBannerAd
import com.facebook.ads.NativeBannerAdView

import mt.ads.base.style.INativeAdStyle
import mt.ads.facebook.R

class NativeAdBannerStyle : INativeAdStyle {

    /**
     * A null context throws IllegalArgumentException and a null ad throws IllegalStateException,
     * checked in that order, before any type test.
     */
    override fun cover(context: Context?, any: Any?): View? {
        if (context == null)
            throw IllegalArgumentException("context must not be null")

        if (any == null)
            throw IllegalStateException("NativeAd or NativeBannerAd must not be null")

        return if (any is NativeBannerAd) {
            val adAttributes = NativeAdViewAttributes().setButtonColor(Color.parseColor("#4286F4"))
                    .setButtonTextColor(Color.WHITE)
            NativeBannerAdView.render(context, any, NativeBannerAdView.Type.HEIGHT_50, adAttributes)
        } else if (any is NativeAd) {
            // If the inflated root is not a NativeAdLayout, the cast gives null, the let block is
            // skipped and cover returns null.
            val layout = LayoutInflater.from(context).inflate(R.layout.layout_facebook_native_banner, null, false) as? NativeAdLayout
            layout?.let {
                // The options view is bound to this ad and this layout with horizontal
                // orientation; the final 20 is passed to the SDK as given.
                val adOptionsView = AdOptionsView(context, any, layout, AdOptionsView.Orientation.HORIZONTAL, 20)
                var adChoicesContainer = layout.findViewById<LinearLayout>(R.id.ad_choices_container)
                // Clearing the container first leaves the new options view as its only child, even
                // if the layout already held views there.
                adChoicesContainer?.removeAllViews()
                adChoicesContainer = layout.findViewById(R.id.ad_choices_container)
                adChoicesContainer?.addView(adOptionsView)

                val nativeAdTitle = layout.findViewById<TextView>(R.id.native_ad_title)
                val nativeAdSocialContext = layout.findViewById<TextView>(R.id.native_ad_social_context)
                val nativeAdIconView = layout.findViewById<MediaView>(R.id.native_icon_view)
                // These lookups are not null-checked, so the layout must contain all four ids or
                // the assignments below throw.
                val nativeAdCallToAction = layout.findViewById<Button>(R.id.native_ad_call_to_action)

                // Set the Text.
                nativeAdCallToAction.text = any.adCallToAction
                // INVISIBLE hides the button but keeps its space, so the other views do not shift
                // when there is no call-to-action.
                nativeAdCallToAction.visibility = if (any.hasCallToAction()) View.VISIBLE else View.INVISIBLE
                nativeAdTitle.text = any.advertiserName
                nativeAdSocialContext.text = any.adSocialContext

                // The layout itself is in the list, so a tap anywhere on the banner counts as an
                // ad click, not only on the four child views.
                val clickableViews = arrayListOf<View>(nativeAdCallToAction, nativeAdTitle, nativeAdSocialContext,
                        nativeAdIconView, layout)
                // Register the views that listen for clicks.
                any.registerViewForInteraction(layout, nativeAdIconView, clickableViews)
                // Tagging tells the SDK which ad component each view shows; the four tags match
                // the four views filled above.
                NativeAdBase.NativeComponentTag.tagView(nativeAdIconView, NativeAdBase.NativeComponentTag.AD_ICON)
                NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE)
                NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT)
                NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION)
            }
            layout
        } else {
            // An unknown ad type gets a blank View rather than null, unlike the failed-cast case
            // above.
            View(context)
        }
    }
}
