package mt.database.entity

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

/**
 * A purchase kept as the store's JSON text; table purchase_table.
 */
@Entity(tableName = "purchase_table")
data class CachedPurchase(
    @PrimaryKey(autoGenerate = true) val id: Int,
    val data: String
)
