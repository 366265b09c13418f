package mt.database.dao

import android.arch.persistence.room.Dao

/**
 * DAO of the store products (AugmentedSkuDetails); nothing in the app queries them yet.
 */
@Dao
interface AugmentedSkuDetailsDao
