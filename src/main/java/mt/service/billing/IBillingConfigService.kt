package mt.service.billing

import mt.service.billing.bean.BillingConfig

/**
 * Holds the app's billing config; set once at start, before the billing proxy is initialised.
 */
interface IBillingConfigService {
    fun setBillingConfig(config: BillingConfig)

    /** Style of the subscription page video. */
    fun getSubStyle(): Int

    /** Order of the subscription page videos. */
    fun getVideoSort(): String

    /** Sku offered first on the subscription page. */
    fun getCurrentSkuId(): String
}
