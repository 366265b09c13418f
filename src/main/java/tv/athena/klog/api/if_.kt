package tv.athena.klog.api

/**
 * KLog under its obfuscated name; do__8 logs an error with its throwable.
 */
object if_ {
    @JvmStatic
    fun v(tag: String?, format: String?, vararg args: Any?) = KLog.v(tag, format, *args)

    @JvmStatic
    fun d(tag: String?, format: String?, vararg args: Any?) = KLog.d(tag, format, *args)

    @JvmStatic
    fun i(tag: String?, format: String?, vararg args: Any?) = KLog.i(tag, format, *args)

    @JvmStatic
    fun w(tag: String?, format: String?, vararg args: Any?) = KLog.w(tag, format, *args)

    @JvmStatic
    fun e(tag: String?, format: String?, vararg args: Any?) = KLog.e(tag, format, *args)

    @JvmStatic
    fun do__8(tag: String?, msg: String?, t: Throwable?, vararg args: Any?) = KLog.e(tag, msg, t, *args)
}
