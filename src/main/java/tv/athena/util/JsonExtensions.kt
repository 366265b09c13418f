package tv.athena.util

/**
 * The object as JSON (the name the JS bridge modules call it by); null when it can't be written.
 */
fun Any?.opera(): String? = JsonParser.toJson(this)
