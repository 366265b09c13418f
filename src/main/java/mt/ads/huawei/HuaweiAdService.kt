package mt.ads.huawei

import android.content.Context
import mt.ads.base.ADViewFactory
import mt.ads.base.platform.IHuaweiAdService

class HuaweiAdService : IHuaweiAdService {
    override fun init(context: Context) {
        // Keys are the Huawei ad types of AdType (41 flash, 42 banner, 44 interstitial, 45 reward).
        ADViewFactory.registerAdViewClass(mapOf(
                41 to HuaweiFlashAd::class.java,
                42 to HuaweiBannerAd::class.java,
                44 to HuaweiInterstitialAd::class.java,
                45 to HuaweiRewardAd::class.java))
    }
}
