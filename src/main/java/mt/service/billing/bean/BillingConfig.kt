package mt.service.billing.bean

/**
 * An app's billing settings: the subscription page video style and order, and its skus (the first
 * is offered first).
 */
open class BillingConfig(
    val subStyle: Int,
    val videoSort: String,
    val skuIds: List<String>
)
