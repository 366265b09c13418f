/*
 * Room DAO over the GpPurchase table, keyed by sku. The type-filtered and full LiveData reads
 * re-emit when the table changes, while getPurchasesSync and getById query once on the calling
 * thread. Writes insert rows, set payed by sku, or delete by sku, by entity or all rows.
 * insertOrUpdate looks the sku up and chooses insert or update.
 */
package mt.database.dao

import android.arch.lifecycle.LiveData
import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.Query
import android.arch.persistence.room.Transaction

import mt.database.entity.GpPurchase

@Dao
interface GpPurchaseDao {

    @Query("SELECT * FROM GpPurchase WHERE type = 'subs'")
    fun getSubPurchases(): LiveData<List<GpPurchase>>

    @Query("SELECT * FROM GpPurchase WHERE type = 'inapp'")
    fun getInappPurchases(): LiveData<List<GpPurchase>>

    @Query("SELECT * FROM GpPurchase")
    fun getPurchases(): LiveData<List<GpPurchase>>

    @Query("SELECT * FROM GpPurchase")
    fun getPurchasesSync(): List<GpPurchase>

    @Query("SELECT * FROM GpPurchase WHERE sku = :sku")
    fun getById(sku: String): GpPurchase?

    @Insert
    fun insert(prod: GpPurchase)

    /**
     * A duplicate sku makes the plain insert abort, and the transaction then rolls back the whole
     * batch.
     */
    @Transaction
    fun insert(vararg prods: GpPurchase) {
        prods.forEach { insert(it) }
    }

    @Query("UPDATE GpPurchase SET payed = :payed WHERE sku = :sku")
    fun update(sku: String, payed: Boolean)

    @Query("DELETE FROM GpPurchase WHERE sku = :sku")
    fun delete(sku: String)

    @Query("DELETE FROM GpPurchase")
    fun deleteAll()

    @Delete
    fun delete(vararg prod: GpPurchase)

    /** The lookup and the write share one transaction. */
    @Transaction
    fun insertOrUpdate(prod: GpPurchase) {
        if (getById(prod.sku) == null) {
            insert(prod)
        } else {
            update(prod.sku, prod.payed)
        }
    }
}
