package mt.database.entity

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

/**
 * A store product (sku) with its price, as the billing page lists it; table AugmentedSkuDetails.
 */
@Entity
data class AugmentedSkuDetails(
    val canPurchase: Boolean,
    val consumables: Boolean,
    @PrimaryKey val sku: String,
    val type: String?,
    val price: String?,
    val currency: String?,
    val title: String?,
    val description: String?,
    val originalJson: String?,
    val payType: String,
    val isDefault: Boolean,
    val discount: String?,
    val expireDate: Long?
)
