/*
 * Declares the Room data access for UserInfo rows, looked up by hdid, with one observable read and
 * no blocking list read. The batch insert and the upsert are built from the generated single-row
 * insert and update.
 */
package mt.database.dao

import android.arch.lifecycle.LiveData
import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.Query
import android.arch.persistence.room.Transaction
import android.arch.persistence.room.Update

import mt.database.entity.UserInfo

@Dao
interface UserInfoDao {

    @Query("")
    fun getUserInfo(): LiveData<List<UserInfo>>

    @Query("")
    fun getUserInfo(hdid: String): UserInfo?

    @Insert
    fun insert(userInfo: UserInfo)

    @Transaction
    fun insert(vararg userInfo: UserInfo) {
        userInfo.forEach { insert(it) }
    }

    @Query("")
    fun delete(hdid: String)

    @Query("")
    fun deleteAll()

    @Delete
    fun delete(vararg userInfo: UserInfo)

    @Update
    fun update(userInfo: UserInfo)

    /**
     * Checking and writing in one transaction stops a concurrent insert of the same hdid from
     * landing between the null check and the write.
     */
    @Transaction
    fun insertOrUpdate(userInfo: UserInfo) {
        if (getUserInfo(userInfo.hdid) == null) {
            insert(userInfo)
        } else {
            update(userInfo)
        }
    }
}
