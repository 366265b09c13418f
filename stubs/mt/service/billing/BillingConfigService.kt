// Part of the billing stand-in (the billing service is not rebuilt here): it keeps the config the
// app hands in at start and answers the debug screen's questions from it.
package mt.service.billing

import mt.service.billing.bean.BillingConfig

class BillingConfigService : IBillingConfigService {
    private var config: BillingConfig? = null

    override fun setBillingConfig(config: BillingConfig) {
        this.config = config
    }

    override fun getSubStyle(): Int = config?.subStyle ?: 0

    override fun getVideoSort(): String = config?.videoSort ?: ""

    override fun getCurrentSkuId(): String = config?.skuIds?.firstOrNull() ?: ""
}
