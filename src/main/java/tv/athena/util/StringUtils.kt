package tv.athena.util

/**
 * String checks called from Kotlin and Java alike.
 */
object StringUtils {

    @JvmStatic
    fun isNullOrEmpty(s: CharSequence?): Boolean = StringUtils2.isEmpty(s)
}
