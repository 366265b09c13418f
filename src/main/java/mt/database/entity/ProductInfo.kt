package mt.database.entity

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

/**
 * Price of a product; table product_info.
 */
@Entity(tableName = "product_info")
data class ProductInfo(
    @PrimaryKey val prodId: String,
    val currency: String?,
    val amount: String?
)
