/*
 * Sets up the Facebook ad platform in init. It starts the Audience Network SDK, then registers
 * which ad item class serves each numeric ad type and which style classes serve native ad types.
 * Both registrations go into shared companion maps, so init must run before those factories are
 * asked for Facebook ads.
 */
package mt.ads.facebook

import android.content.Context

import mt.ads.base.ADViewFactory
import mt.ads.base.platform.IFaceBookAdService
import mt.ads.base.style.NativeAdStyleFactory
import mt.ads.facebook.native_.NativeAdBannerStyle
import mt.ads.facebook.native_.NativeDialogStyle

import tv.athena.annotation.ServiceRegister

@ServiceRegister
class FacebookAdService: IFaceBookAdService {
    override fun init(contxt:Context) {
        AudienceNetworkInitializeHelper.initialize(contxt)
        ADViewFactory.registerAdViewClass(hashMapOf(
            4 to FacebookNativeAd::class.java,
            5 to FacebookInterstitialAd::class.java,
            6 to FacebookBannerAd::class.java,
            7 to FacebookRewardAd::class.java,
            9 to FacebookNativeBannerAd::class.java,
        ))
        // Style keys are NativeStyleType ordinals (BANNER 0, DIALOG 3), so reordering that enum
        // changes the keys. Under ad type 4, both DIALOG and BANNER resolve to NativeDialogStyle.
        NativeAdStyleFactory.registerStyleClass(hashMapOf(
            4 to hashMapOf(
                NativeAdStyleFactory.NativeStyleType.DIALOG.ordinal to NativeDialogStyle::class.java,
                NativeAdStyleFactory.NativeStyleType.BANNER.ordinal to NativeDialogStyle::class.java,
            ),
            9 to hashMapOf(
                NativeAdStyleFactory.NativeStyleType.BANNER.ordinal to NativeAdBannerStyle::class.java,
            )
        ))
    }
}
