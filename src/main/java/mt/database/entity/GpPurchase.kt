package mt.database.entity

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

/**
 * A Play store purchase by sku; type is "subs" or "inapp". Table GpPurchase.
 */
@Entity
data class GpPurchase(
    @PrimaryKey val sku: String,
    val type: String,
    val payed: Boolean
)
