package tv.athena.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

object TimeUtils2 {

    object MS {
        @JvmField
        val second: TimeUnit = TimeUnit.SECONDS
    }

    /** Hours, as in "every 6 hours". */
    @JvmField
    val TimeUnitHolder: TimeUnit = TimeUnit.HOURS

    @JvmStatic
    fun getHour(millis: Long): Int = calendar(millis).get(Calendar.HOUR_OF_DAY)

    @JvmStatic
    fun getMinute(millis: Long): Int = calendar(millis).get(Calendar.MINUTE)

    /** The pattern names its parts as year, mon, day, hour, min, sec, e.g. "year.mon.day". */
    @JvmStatic
    fun getFormatTimeString(millis: Long, pattern: String): String {
        val javaPattern = pattern.replace("year", "yyyy").replace("mon", "MM").replace("day", "dd")
                .replace("hour", "HH").replace("min", "mm").replace("sec", "ss")
        return SimpleDateFormat(javaPattern, Locale.US).format(Date(millis))
    }

    private fun calendar(millis: Long): Calendar = Calendar.getInstance().apply { timeInMillis = millis }
}
