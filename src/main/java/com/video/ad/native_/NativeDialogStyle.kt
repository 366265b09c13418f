package com.video.ad.native_

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.google.android.gms.ads.formats.UnifiedNativeAd
import mt.ads.admob.R
import mt.ads.base.style.INativeAdStyle
import tv.athena.klog.api.KLog
import java.util.Locale

class NativeDialogStyle : INativeAdStyle {

    /**
     * A null context or ad is rejected with IllegalArgumentException before anything is inflated.
     */
    override fun cover(context: Context?, nativeAd: Any?): View? {
        if (context == null) {
            throw IllegalArgumentException("context must not be null")
        }
        if (nativeAd == null) {
            throw IllegalArgumentException("NativeAd must not be null")
        }
        // Any other ad type fails here with a ClassCastException.
        val nativeAd = nativeAd as UnifiedNativeAd

        // Inflated without a parent, so the caller must attach the returned view.
        val nativeAdView = LayoutInflater.from(context).inflate(R.layout.layout_admob_native_dialog_style, null, false)
                as UnifiedNativeAdView
        //  BindMediaView
        nativeAdView.mediaView = nativeAdView.findViewById(R.id.ad_media)

        // Set other ad assets.
        nativeAdView.headlineView = nativeAdView.findViewById(R.id.ad_headline)
        nativeAdView.bodyView = nativeAdView.findViewById(R.id.ad_body)
        nativeAdView.callToActionView = nativeAdView.findViewById(R.id.ad_call_to_action)
        nativeAdView.iconView = nativeAdView.findViewById(R.id.ad_app_icon)
        nativeAdView.starRatingView = nativeAdView.findViewById(R.id.ad_stars)
        nativeAdView.advertiserView = nativeAdView.findViewById(R.id.ad_advertiser)

        (nativeAdView.headlineView as TextView).setText(nativeAd.headline)

        // These assets aren't ensured to be in every UnifiedNativeAd, so it's important to
        // check before trying to display them.
        if (nativeAd.body == null) {
            // INVISIBLE keeps the body's space so surrounding views don't shift.
            nativeAdView.bodyView.visibility = View.INVISIBLE
        } else {
            nativeAdView.bodyView.visibility = View.VISIBLE
            (nativeAdView.bodyView as TextView).text = nativeAd.body
        }

        if (nativeAd.callToAction == null) {
            nativeAdView.callToActionView.visibility = View.INVISIBLE
        } else {
            nativeAdView.callToActionView.visibility = View.VISIBLE
            (nativeAdView.callToActionView as Button).text = nativeAd.callToAction
        }

        // Unlike the other optional assets, a missing icon is GONE rather than INVISIBLE, so its
        // layout space collapses while the others keep theirs.
        if (nativeAd.icon == null) {
            nativeAdView.iconView.visibility = View.GONE
        } else {
            (nativeAdView.iconView as ImageView).setImageDrawable(
                    nativeAd.icon.drawable)
            nativeAdView.iconView.visibility = View.VISIBLE
        }

        // The rating is a Double in the ad and is narrowed to Float for the RatingBar.
        if (nativeAd.starRating == null) {
            nativeAdView.starRatingView.visibility = View.INVISIBLE
        } else {
            (nativeAdView.starRatingView as RatingBar).rating = nativeAd.starRating.toFloat()
            nativeAdView.starRatingView.visibility = View.VISIBLE
        }

        if (nativeAd.advertiser == null) {
            nativeAdView.advertiserView.visibility = View.INVISIBLE
        } else {
            (nativeAdView.advertiserView as TextView).text = nativeAd.advertiser
            nativeAdView.advertiserView.visibility = View.VISIBLE
        }
        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        nativeAdView.setNativeAd(nativeAd)
        // Get the video controller for the ad.
        val vc = nativeAd.videoController
        // Logs whether or not this ad has a video asset.
        if (vc.hasVideoContent()) {
            // The aspect ratio is printed with two decimals in the device locale, for example
            // 1.7777 gives "1.78:1" or "1,78:1".
            KLog.i(TAG, String.format(Locale.getDefault(),
                    "Video status: Ad contains a %.2f:1 video asset.",
                    vc.aspectRatio))
            // Create a new VideoLifecycleCallbacks object and pass it to the VideoController. The
            // VideoController will call methods on this object when events occur in the video
            // lifecycle.
            vc.setVideoLifecycleCallbacks(
                    object : VideoController.VideoLifecycleCallbacks() {
                        // Only the end event is handled, and it just logs.
                        override fun onVideoEnd() {
                            KLog.i(TAG, "Video status: Video playback has ended.")
                            super.onVideoEnd()
                        }
                    })
        } else {
            KLog.i(TAG, "Video status: Ad does not contain a video asset.")
        }
        // The view is returned whether or not the ad has video.
        return nativeAdView
    }

    companion object {
        private const val TAG = "NativeDialogStyle"
    }
}
