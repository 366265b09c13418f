/*
 * Room type converters that store a ThirdPartyPayOrderContent column as a Gson JSON string and
 * rebuild it on read, so the two methods must stay symmetric.
 */
package mt.database.entity

import android.arch.persistence.room.TypeConverter

import com.google.gson.Gson

class PayOrderContentConverters {
    @TypeConverter
    fun stringToObject(value: String): ThirdPartyPayOrderContent {
        return Gson().fromJson(value, ThirdPartyPayOrderContent::class.java)
    }

    @TypeConverter
    fun objectToString(content: ThirdPartyPayOrderContent): String {
        return Gson().toJson(content)
    }
}
