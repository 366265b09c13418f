/*
 * Every public method funnels into the private log, which formats the message, copies it to logcat
 * while LogWriter says logcat is on, and hands it to LogWriter. Lines reach the file only after
 * LogWriter.open, so before that logcat is their sole output. The error overloads only forward to
 * the e overloads.
 */
package tv.athena.klog.api

import android.os.Looper
import android.os.Process
import android.util.Log
import tv.athena.klog.hide.writer.LogWriter

/**
 * Log facade: each line goes to logcat while that is on, and to the log file once LogConfig has
 * been applied. A message with args is a String.format pattern.
 */
object KLog {
    /**
     * Levels double as indexes into LOGCAT_PRIORITY and into FileLog's level letters, so they must
     * stay 0 to 4 in this order.
     */
    const val LEVEL_VERBOSE = 0
    const val LEVEL_DEBUG = 1
    const val LEVEL_INFO = 2
    const val LEVEL_WARN = 3
    const val LEVEL_ERROR = 4

    /**
     * Indexed by level: LEVEL_WARN (3) maps to Log.WARN.
     */
    private val LOGCAT_PRIORITY = intArrayOf(Log.VERBOSE, Log.DEBUG, Log.INFO, Log.WARN, Log.ERROR)

    @JvmStatic
    fun getLogImpl(): LogWriter? = LogWriter

    @JvmStatic
    fun v(tag: String?, content: String?) = log(LEVEL_VERBOSE, tag, content, null, null)

    @JvmStatic
    fun v(tag: String?, content: String?, vararg args: Any?) = log(LEVEL_VERBOSE, tag, content, null, args)

    @JvmStatic
    fun d(tag: String?, content: String?) = log(LEVEL_DEBUG, tag, content, null, null)

    @JvmStatic
    fun d(tag: String?, content: String?, vararg args: Any?) = log(LEVEL_DEBUG, tag, content, null, args)

    @JvmStatic
    fun i(tag: String?, content: String?) = log(LEVEL_INFO, tag, content, null, null)

    @JvmStatic
    fun i(tag: String?, content: String?, vararg args: Any?) = log(LEVEL_INFO, tag, content, null, args)

    @JvmStatic
    fun w(tag: String?, content: String?) = log(LEVEL_WARN, tag, content, null, null)

    @JvmStatic
    fun w(tag: String?, content: String?, vararg args: Any?) = log(LEVEL_WARN, tag, content, null, args)

    @JvmStatic
    fun e(tag: String?, content: String?) = log(LEVEL_ERROR, tag, content, null, null)

    @JvmStatic
    fun e(tag: String?, content: String?, t: Throwable?) = log(LEVEL_ERROR, tag, content, t, null)

    @JvmStatic
    fun e(tag: String?, content: String?, vararg args: Any?) = log(LEVEL_ERROR, tag, content, null, args)

    @JvmStatic
    fun e(tag: String?, content: String?, t: Throwable?, vararg args: Any?) = log(LEVEL_ERROR, tag, content, t, args)

    @JvmStatic
    fun error(tag: String?, content: String?) = e(tag, content)

    @JvmStatic
    fun error(tag: String?, content: String?, t: Throwable?) = e(tag, content, t)

    /**
     * The spread always picks the vararg e, and an empty args array is then treated like no args
     * by log.
     */
    @JvmStatic
    fun error(tag: String?, content: String?, vararg args: Any?) = e(tag, content, *args)

    /**
     * The tag and message fall back to "" when null. The throwable's stack trace is appended after
     * a newline, so the file and logcat carry the same text.
     */
    private fun log(level: Int, tag: String?, format: String?, t: Throwable?, args: Array<out Any?>?) {
        val safeTag = tag ?: ""
        var msg = format ?: ""
        // The message goes through the formatter only when there are args, so a message with a
        // literal "%" and no args is kept unchanged.
        if (args != null && args.isNotEmpty()) {
            msg = tv.athena.util.string.StringFormatter.format(msg, *args)
        }
        if (t != null) {
            msg = msg + "\n" + Log.getStackTraceString(t)
        }
        if (LogWriter.isLogcatOn()) {
            Log.println(LOGCAT_PRIORITY[level], safeTag, msg)
        }
        // The main looper's thread id goes along, so FileLog can mark lines written on the main
        // thread.
        LogWriter.write(level, safeTag, msg, Process.myPid(), Looper.getMainLooper().thread.id,
                Thread.currentThread().id)
    }
}
