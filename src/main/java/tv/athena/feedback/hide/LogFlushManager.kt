package tv.athena.feedback.hide

import android.content.Context
import android.content.Intent
import java.util.concurrent.atomic.AtomicInteger
import tv.athena.core.axis.Axis
import tv.athena.feedback.hide.logflush.FeedbackEventBroadcastreceiver
import tv.athena.klog.api.ILogService
import tv.athena.klog.api.KLog
import tv.athena.util.ProcessInfo

/**
 * Flushes the logs of every process of the app before an upload: this process flushes itself,
 * the others hear a broadcast, answer that they start, and answer again when done.
 */
object LogFlushManager {
    private const val TAG = "LogFlushManager"

    /** How long other processes have to say that they flush. */
    private const val ANSWER_WINDOW_MILLIS = 500L

    private val ids = AtomicInteger()

    @Volatile
    private var currentTask: FlushTask? = null

    fun getCurrentTask(): FlushTask? = currentTask

    /** Blocks until all processes that answered have flushed, or the timeout passes. */
    fun flushAll(context: Context, timeoutMillis: Long) {
        val task = FlushTask(ids.incrementAndGet())
        currentTask = task
        try {
            Axis.getService(ILogService::class.java)?.flush(1000)
            val me = ProcessInfo.getMyProcessName()
            context.sendBroadcast(Intent(FeedbackEventBroadcastreceiver.FEEDBACK_START_FLUSH_LOG_ACTION).apply {
                setPackage(context.packageName)
                putExtra(FeedbackEventBroadcastreceiver.EXTRA_FLUSH_TASK_ID, task.id)
                putExtra(FeedbackEventBroadcastreceiver.EXTRA_SEND_PROCESS, me)
                putExtra(FeedbackEventBroadcastreceiver.EXTRA_ORIGIN_PROCESS, me)
            })
            task.await(ANSWER_WINDOW_MILLIS, timeoutMillis)
        } finally {
            currentTask = null
        }
    }

    class FlushTask(val id: Int) {
        private val flushing = HashSet<String>()

        fun onProcessStartFlush(process: String?) {
            synchronized(flushing) { flushing.add(process ?: "") }
        }

        fun onProcessEndFlush(process: String?) {
            synchronized(flushing) { flushing.remove(process ?: "") }
        }

        fun await(answerWindowMillis: Long, timeoutMillis: Long) {
            val start = System.currentTimeMillis()
            while (true) {
                val elapsed = System.currentTimeMillis() - start
                val done = synchronized(flushing) { flushing.isEmpty() }
                if ((done && elapsed >= answerWindowMillis) || elapsed >= timeoutMillis) {
                    if (!done) {
                        KLog.w(TAG, "flush task $id timed out")
                    }
                    return
                }
                Thread.sleep(50)
            }
        }
    }
}
