/*
 * Declares the Room data access for ConfigMap rows: observable and blocking reads, a lookup by
 * key, inserts, deletes and updates. Room generates every method except insertOrUpdate.
 */
package mt.database.dao

import android.arch.lifecycle.LiveData
import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.Query
import android.arch.persistence.room.Transaction
import android.arch.persistence.room.Update

import mt.database.entity.ConfigMap

@Dao
interface ConfigMapDao {

    @Query("")
    fun getConfigMap(): LiveData<List<ConfigMap>>

    @Query("")
    fun getConfigMapSync(): List<ConfigMap>

    @Query("")
    fun getConfigMap(key: String): ConfigMap?

    @Insert
    fun insert(vararg configMap: ConfigMap)

    @Insert
    fun insert(configMap: ConfigMap)

    @Query("")
    fun delete(key: String)

    @Query("")
    fun deleteAll()

    @Delete
    fun delete(vararg configMap: ConfigMap)

    @Update
    fun update(configMap: ConfigMap)

    /**
     * Runs the lookup and the chosen write in one transaction, so no other writer can add the same
     * key between the null check and the insert.
     */
    @Transaction
    fun insertOrUpdate(configMap: ConfigMap) {
        if (getConfigMap(configMap.key) == null) {
            insert(configMap)
        } else {
            update(configMap)
        }
    }
}
