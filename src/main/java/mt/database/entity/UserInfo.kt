package mt.database.entity

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

/**
 * The VIP state of a device (hdid) and when it expires; table user_info.
 */
@Entity(tableName = "user_info")
data class UserInfo(
    @PrimaryKey val hdid: String,
    val adid: String?,
    val vip: Int?,
    val expireDate: Long?
)
