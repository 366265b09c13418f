package mt.ads.base

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.ViewGroup
import mt.ads.base.platform.IAdmobAdService
import mt.ads.base.platform.IFaceBookAdService
import mt.ads.base.platform.IHuaweiAdService
import mt.ads.base.style.NativeAdStyleFactory
import mt.service.ad.AdItem
import mt.service.ad.AdListener
import mt.service.ad.ServerADConfig
import mt.service.billing.IBillingProxyService
import tv.athena.core.axis.Axis

/**
 * Keeps the ad slots by id and builds, for a slot, an AdSet that tries the slot's items in order.
 * No ad shows for a subscriber.
 */
object AdManager {
    private const val TAG = "AdManager"

    private val configs: MutableMap<Int, ServerADConfig> = LinkedHashMap()
    private val shownAds: MutableMap<Int, AdItem> = HashMap()

    /** Each network registers its ad item classes; a network that fails to start is left out. */
    fun initializeAds(context: Context) {
        val platforms = listOf({ Axis.getService(IAdmobAdService::class.java)?.init(context) },
                { Axis.getService(IFaceBookAdService::class.java)?.init(context) },
                { Axis.getService(IHuaweiAdService::class.java)?.init(context) })
        for (init in platforms) {
            try {
                init()
            } catch (e: Throwable) {
                Log.e(TAG, "ad platform init failed: $e")
            }
        }
    }

    /** A slot added again replaces the earlier one with the same id. */
    @Synchronized
    fun addADConfig(config: ServerADConfig) {
        configs[config.id] = config
    }

    @Synchronized
    fun clearADConfig() {
        configs.clear()
    }

    @Synchronized
    fun canShowAD(id: Int): Boolean {
        val config = configs[id] ?: return false
        if (!config.show || config.adItems.isNullOrEmpty()) return false
        return Axis.getService(IBillingProxyService::class.java)?.isPurchased() != true
    }

    /** Null when the slot can't show, or none of its ad types has a network to load it. */
    fun createAdSet(id: Int, context: Activity, container: ViewGroup?): AdItem? {
        if (!canShowAD(id)) return null
        val config = synchronized(this) { configs[id] } ?: return null
        val items = config.adItems.orEmpty().mapNotNull { item ->
            val params = AdParamsBuilder()
                    .setContext(context)
                    .setAdUnitID(item.adUnitId)
                    .setAdType(item.adType)
                    .setViewGroup(container)
                    .setNativeAdStyle(NativeAdStyleFactory.getStyle(item.adType, item.style))
                    .setNoizzAdWeight(config.noizzAdWeight)
                    .setBiugoAdID(id.toString())
                    .build()
            ADViewFactory.createAdItem(params)?.apply {
                adUnitId = item.adUnitId
                adPlatform = item.adType
                adId = id
            }
        }
        if (items.isEmpty()) return null
        return AdSet(items.toTypedArray<AdItem>()).apply { adId = id }
    }

    /**
     * Loads the slot's ads and shows the first that loads; true when loading started. An ad still
     * held for the slot is destroyed first.
     */
    fun showADIfCould(id: Int, context: Activity?, container: ViewGroup?, listener: AdListener?): Boolean {
        if (context == null) return false
        val adSet = createAdSet(id, context, container) ?: return false
        synchronized(this) {
            shownAds.remove(id)?.destroy()
            shownAds[id] = adSet
        }
        adSet.setAdListener(listener)
        adSet.loadAd()
        adSet.showOnLoaded()
        return true
    }

    fun destroyAd(id: Int) {
        synchronized(this) { shownAds.remove(id) }?.destroy()
    }
}
