package tv.athena.util

import com.template.util.ShenquUtils
import java.util.Calendar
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

    /** The pattern names its parts as year, mon, day, hour, e.g. "year.mon.day" (ShenquUtils). */
    @JvmStatic
    fun getFormatTimeString(millis: Long, pattern: String): String? = ShenquUtils.getFormatTimeString(millis, pattern)

    private fun calendar(millis: Long): Calendar = Calendar.getInstance().apply { timeInMillis = millis }
}
