/*
 * Collects the fields of a BillingIntent through chained setters, each returning the same builder,
 * and passes them to the BillingIntent constructor in build(). Nullable string inputs become empty
 * strings, so every string field handed over is non-null; requestCode defaults to 0 and
 * firstSubscriptionStyle stays null unless set. Later calls overwrite earlier ones, so the order
 * of setSku, setCurrency, setAmount, fromMap and setAugmentedSkuDetails decides which value wins.
 */
package mt.service.billing

import java.util.HashMap

import mt.database.entity.AugmentedSkuDetails

class BillingIntentBuilder {
    private var sku: String = ""
    private var from: String = ""
    private var adFrom: String = ""
    private var biid: String = ""
    private var blStrategy: String = ""
    private var dispatchID: String = ""
    private var strategy: String = ""
    private var adID: String = ""
    private var currency: String = ""
    private var amount: String = ""
    private var blChId: String = ""
    private var requestCode: Int = 0
    private var firstSubscriptionStyle: Boolean? = null
    /**
     * setOrderData stores the caller's map itself rather than a copy.
     */
    private var orderData: HashMap<String, String> = hashMapOf()

    fun setSku(str: String?): BillingIntentBuilder {
        this.sku = str ?: ""
        return this
    }

    fun setFrom(str: String?): BillingIntentBuilder {
        this.from = str ?: ""
        return this
    }

    fun setAdFrom(str: String?): BillingIntentBuilder {
        this.adFrom = str ?: ""
        return this
    }

    fun setBiID(str: String?): BillingIntentBuilder {
        this.biid = str ?: ""
        return this
    }

    fun setblStrategy(str: String?): BillingIntentBuilder {
        this.blStrategy = str ?: ""
        return this
    }

    fun setdispatchID(str: String?): BillingIntentBuilder {
        this.dispatchID = str ?: ""
        return this
    }

    fun setstrategy(str: String?): BillingIntentBuilder {
        this.strategy = str ?: ""
        return this
    }

    fun setRequestCode(requestCode: Int): BillingIntentBuilder {
        this.requestCode = requestCode
        return this
    }

    /**
     * Reads only the exact keys biid, blStrategy, strategy and dispatchId; any other key is
     * ignored, and a field whose key is absent keeps its current value, e.g. {biid=7, x=1} changes
     * biid to 7 and nothing else.
     */
    fun fromMap(map: Map<String, String>): BillingIntentBuilder {
        for ((key, value) in map) {
            if (key == "biid") {
                this.biid = value
            }
            if (key == "blStrategy") {
                this.blStrategy = value
            }
            if (key == "strategy") {
                this.strategy = value
            }
            if (key == "dispatchId") {
                this.dispatchID = value
            }
        }
        return this
    }

    fun setADID(str: String?): BillingIntentBuilder {
        this.adID = str ?: ""
        return this
    }

    fun setCurrency(str: String?): BillingIntentBuilder {
        this.currency = str ?: ""
        return this
    }

    fun setAmount(str: String?): BillingIntentBuilder {
        this.amount = str ?: ""
        return this
    }

    fun setBlChId(str: String?): BillingIntentBuilder {
        this.blChId = str ?: ""
        return this
    }

    fun setOrderData(orderData: HashMap<String, String>): BillingIntentBuilder {
        this.orderData = orderData
        return this
    }

    /**
     * Overwrites sku, currency and amount together; a null currency or price becomes an empty
     * string, while sku is taken as is.
     */
    fun setAugmentedSkuDetails(augmentedSkuDetails: AugmentedSkuDetails): BillingIntentBuilder {
        this.sku = augmentedSkuDetails.sku
        this.currency = augmentedSkuDetails.currency ?: ""
        this.amount = augmentedSkuDetails.price ?: ""
        return this
    }

    fun setFirstSubscriptionStyle(firstSubscriptionStyle: Boolean?): BillingIntentBuilder {
        this.firstSubscriptionStyle = firstSubscriptionStyle
        return this
    }

    /**
     * Each call constructs a new BillingIntent from the current values, passed positionally, so
     * this order must match the BillingIntent constructor's parameter order.
     */
    fun build(): BillingIntent {
        return BillingIntent(
            sku,
            from,
            adFrom,
            biid,
            blStrategy,
            dispatchID,
            strategy,
            adID,
            currency,
            amount,
            blChId,
            requestCode,
            firstSubscriptionStyle,
            orderData,
        )
    }
}
