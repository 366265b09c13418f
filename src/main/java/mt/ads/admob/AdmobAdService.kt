/*
 * Connects AdMob to the shared ad framework. init starts MobileAds, then registers AdMob ad
 * classes and native styles under integer keys so the shared factories can build them. adid and
 * limitAdTrack each read the device advertising ID info and return null when it cannot be read.
 */
package mt.ads.admob

import android.content.Context
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.video.ad.native_.NativeDialogStyle
import mt.ads.admob.native_.NativeAdBannerStyle
import mt.ads.base.ADViewFactory
import mt.ads.base.platform.IAdmobAdService
import mt.ads.base.style.NativeAdStyleFactory
import tv.athena.annotation.Keep
import tv.athena.klog.api.KLog

@Keep
class AdmobAdService : IAdmobAdService {

    override fun init(contxt: Context) {
        MobileAds.initialize(contxt)

        // Keys 0 to 3 select the banner, interstitial, native and reward implementations.
        ADViewFactory.registerAdViewClass(mapOf(
                0 to AdmobBannerAd::class.java,
                1 to AdmobInterstitialAd::class.java,
                2 to AdmobNativeAd::class.java,
                3 to AdmobRewardAd::class.java))
        // Native ad slot (2) gets its banner and dialog styles
        NativeAdStyleFactory.registerStyleClass(
                mapOf(
                        2 to
                                mapOf(NativeAdStyleFactory.NativeStyleType.BANNER.ordinal to NativeAdBannerStyle::class.java,
                                        NativeAdStyleFactory.NativeStyleType.DIALOG.ordinal to NativeDialogStyle::class.java)))
    }

    override fun adid(contxt: Context): String? {
        return try {
            // getAdvertisingIdInfo blocks and must not run on the main thread; any failure is
            // logged and turned into null.
            val advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(contxt)
            advertisingIdInfo.id
        } catch (e: Exception) {
            KLog.e("AdmobAdService", e.localizedMessage ?: "")
            null
        }
    }

    /**
     * Null here means the flag could not be read, which is different from false.
     */
    override fun limitAdTrack(contxt: Context): Boolean? {
        return try {
            val advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(contxt)
            advertisingIdInfo.isLimitAdTrackingEnabled
        } catch (e: Exception) {
            KLog.e("AdmobAdService", e.localizedMessage ?: "")
            null
        }
    }
}
