package mt.service.billing.bean

/**
 * This app's billing config. The store holds no products for it here, so it names no sku.
 */
object biugoliteBillingConfig : BillingConfig(0, "", emptyList())
