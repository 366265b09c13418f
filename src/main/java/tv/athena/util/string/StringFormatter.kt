package tv.athena.util.string

import java.util.Locale

object StringFormatter {

    /** String.format that never throws: a bad pattern gives the pattern followed by the args. */
    @JvmStatic
    fun format(format: String, vararg args: Any?): String {
        return try {
            String.format(Locale.US, format, *args)
        } catch (e: Exception) {
            format + " " + args.joinToString(", ")
        }
    }
}
