package tv.athena.util.log

import tv.athena.klog.api.KLog

/** Log calls of the permission checkers, written through KLog. */
object AthLog {
    @JvmStatic
    fun e(tag: String?, msg: String?, t: Throwable?) = KLog.e(tag, msg, t)
}
