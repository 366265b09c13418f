/*
 * Declares the Room data access for OrderInfo rows: observable and blocking reads, a lookup by
 * orderId, inserts, deletes and updates. The two methods with bodies build a batch insert and an
 * upsert from the generated single-row calls.
 */
package mt.database.dao

import android.arch.lifecycle.LiveData
import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.Query
import android.arch.persistence.room.Transaction
import android.arch.persistence.room.Update

import mt.database.entity.OrderInfo

@Dao
interface OrderInfoDao {

    @Query("")
    fun getOrderInfo(): LiveData<List<OrderInfo>>

    @Query("")
    fun getOrderInfoSync(): List<OrderInfo>?

    @Query("")
    fun getOrderInfo(orderId: String): OrderInfo?

    @Insert
    fun insert(orderInfo: OrderInfo)

    /**
     * Each row is inserted inside one transaction, so if any row throws, the rows already inserted
     * by this call are rolled back. An empty call does nothing.
     */
    @Transaction
    fun insert(vararg orderInfo: OrderInfo) {
        orderInfo.forEach { insert(it) }
    }

    @Query("")
    fun delete(orderId: String)

    @Query("")
    fun deleteAll()

    @Delete
    fun delete(vararg orderInfo: OrderInfo)

    @Update
    fun update(vararg orderInfo: OrderInfo)

    @Transaction
    fun insertOrUpdate(orderInfo: OrderInfo) {
        if (getOrderInfo(orderInfo.orderId) == null) {
            insert(orderInfo)
        } else {
            update(orderInfo)
        }
    }
}
