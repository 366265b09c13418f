package mt.database.dao

import android.arch.persistence.room.Dao

/**
 * DAO of the cached purchases (purchase_table); nothing in the app queries them yet.
 */
@Dao
interface PurchaseDao
