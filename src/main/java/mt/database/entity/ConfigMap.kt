package mt.database.entity

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

/**
 * A billing setting by key; table config_map.
 */
@Entity(tableName = "config_map")
data class ConfigMap(
    @PrimaryKey val key: String,
    val value: String
)
