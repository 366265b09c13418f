/*
 * Declares the Room data access for ProductInfo rows: an observable and a blocking list read, a
 * lookup by prodId, inserts, deletes and updates. The batch insert and the upsert run inside
 * transactions.
 */
package mt.database.dao

import android.arch.lifecycle.LiveData
import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.Query
import android.arch.persistence.room.Transaction
import android.arch.persistence.room.Update

import mt.database.entity.ProductInfo

@Dao
interface ProductInfoDao {

    @Query("")
    fun getProductList(): LiveData<List<ProductInfo>>

    @Query("")
    fun getProductListSync(): List<ProductInfo>

    @Query("")
    fun getProductInfo(prodId: String): ProductInfo?

    @Insert
    fun insert(productInfo: ProductInfo)

    @Transaction
    fun insert(vararg productInfo: ProductInfo) {
        productInfo.forEach { insert(it) }
    }

    @Query("")
    fun delete(prodId: String)

    @Query("")
    fun deleteAll()

    @Delete
    fun delete(vararg productInfo: ProductInfo)

    @Update
    fun update(productInfo: ProductInfo)

    /**
     * A null result from the prodId lookup selects insert, otherwise update. The transaction keeps
     * both steps atomic, so a concurrent insert of the same prodId cannot slip in between them.
     */
    @Transaction
    fun insertOrUpdate(productInfo: ProductInfo) {
        if (getProductInfo(productInfo.prodId) == null) {
            insert(productInfo)
        } else {
            update(productInfo)
        }
    }
}
