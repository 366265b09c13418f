package tv.athena.util.log

import tv.athena.klog.api.KLog

/** The util packages' log calls, written through KLog. */
object Logger {
    @JvmStatic
    fun e(tag: String?, msg: String?, t: Throwable?) = KLog.e(tag, msg, t)

    @JvmStatic
    fun error(tag: String?, format: String?, vararg args: Any?) = KLog.e(tag, format, *args)
}
