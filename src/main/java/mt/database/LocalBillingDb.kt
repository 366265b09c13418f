/*
 * Room database that stores billing data, with seven entity tables and one accessor for each DAO.
 * PayOrderContentConverters handles conversion of non-primitive columns. A single process-wide
 * instance is created lazily on first getInstance and shared by every caller. The schema is at
 * version 13.
 */
package mt.database

import android.arch.persistence.room.Database
import android.arch.persistence.room.Room
import android.arch.persistence.room.RoomDatabase
import android.arch.persistence.room.TypeConverters
import android.content.Context

import mt.database.dao.AugmentedSkuDetailsDao
import mt.database.dao.ConfigMapDao
import mt.database.dao.GpPurchaseDao
import mt.database.dao.OrderInfoDao
import mt.database.dao.ProductInfoDao
import mt.database.dao.PurchaseDao
import mt.database.dao.UserInfoDao
import mt.database.entity.AugmentedSkuDetails
import mt.database.entity.CachedPurchase
import mt.database.entity.ConfigMap
import mt.database.entity.GpPurchase
import mt.database.entity.OrderInfo
import mt.database.entity.PayOrderContentConverters
import mt.database.entity.ProductInfo
import mt.database.entity.UserInfo

@TypeConverters(PayOrderContentConverters::class)
@Database(entities = [AugmentedSkuDetails::class, GpPurchase::class, CachedPurchase::class, OrderInfo::class,
    UserInfo::class, ProductInfo::class, ConfigMap::class], version = 13, exportSchema = false)
abstract class LocalBillingDb : RoomDatabase() {
    abstract fun gpPurchaseDao(): GpPurchaseDao
    abstract fun productInfoDao(): ProductInfoDao
    abstract fun userInfoDao(): UserInfoDao
    abstract fun configMapDao(): ConfigMapDao
    abstract fun skuDetailsDao(): AugmentedSkuDetailsDao
    abstract fun orderInfoDao(): OrderInfoDao
    abstract fun purchaseDao(): PurchaseDao

    companion object {

        // For Singleton instantiation
        @Volatile
        private var INSTANCE: LocalBillingDb? = null
        private var DATABASE_NAME = "purchase_db"

        /**
         * This uses double-checked locking. The volatile read skips locking once an instance
         * exists, and the second check inside synchronized stops two racing threads from each
         * building a database.
         */
        fun getInstance(context: Context): LocalBillingDb =
            INSTANCE ?: synchronized(this) {
                // The application context is passed so the singleton does not keep an activity
                // alive.
                INSTANCE ?: buildDatabase(context.applicationContext).also { INSTANCE = it }
            }

        private fun buildDatabase(context: Context): LocalBillingDb {
            // With destructive fallback, opening a file whose schema version has no migration path
            // drops and recreates every table, discarding stored rows instead of failing.
            return Room.databaseBuilder(context, LocalBillingDb::class.java, DATABASE_NAME)
                .fallbackToDestructiveMigration()
                .build()
        }
    }
}
