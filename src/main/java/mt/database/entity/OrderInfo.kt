/*
 * Maps order_info rows. The foreign key links each order's prodId to an AugmentedSkuDetails sku,
 * and ON DELETE CASCADE removes a product's orders along with the product.
 */
package mt.database.entity

import android.arch.persistence.room.Entity
import android.arch.persistence.room.ForeignKey
import android.arch.persistence.room.PrimaryKey

/**
 * A third-party pay order of a sku (prodId); table order_info.
 */
@Entity(tableName = "order_info",
        foreignKeys = [ForeignKey(entity = AugmentedSkuDetails::class, parentColumns = ["sku"],
                childColumns = ["prodId"], onDelete = ForeignKey.CASCADE)])
data class OrderInfo(
    @PrimaryKey val orderId: String,
    val prodId: String,
    val status: Int?,
    val payContent: String?,
    val hasGuide: Boolean
)
