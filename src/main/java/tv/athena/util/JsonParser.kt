package tv.athena.util

import com.google.gson.Gson

object JsonParser {
    private val gson = Gson()

    /** The object as JSON; null when it can't be written. */
    @JvmStatic
    fun toJson(obj: Any?): String? = try {
        gson.toJson(obj)
    } catch (e: Exception) {
        null
    }
}

/** This object as JSON; null when it can't be written. */
fun Any?.toJSONString(): String? = JsonParser.toJson(this)
