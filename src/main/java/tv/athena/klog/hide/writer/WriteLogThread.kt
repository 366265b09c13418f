/*
 * A consumer thread drains a shared queue of BundleMessage objects and turns each one into a call
 * on FileLog. While the queue is empty it sleeps on LogWriter.queueLock's condition, so producers
 * have to signal that condition after adding a message. Each polled message is dispatched by its
 * what code and then recycled. An Exception from any step is logged and the loop carries on.
 */
package tv.athena.klog.hide.writer

import android.os.Process
import android.util.Log
import java.util.Queue
import tv.athena.klog.hide.message.BundleMessage
import tv.athena.util.string.StringFormatter

/**
 * 写日志线程。
 */
class WriteLogThread(private val queue: Queue<BundleMessage>) : Thread() {

    val TAG = "WriteLogThread"

    override fun run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_FOREGROUND)
        while (true) {
            try {
                while (queue.isEmpty()) {
                    // If another thread holds the lock, tryLock returns false at once, and the
                    // outer loop rechecks the queue instead of blocking.
                    if (LogWriter.queueLock.lock.tryLock()) {
                        try {
                            // await releases the lock while blocked. The queue is checked again under the
                            // lock, so a message added (and signalled) since the check above is not missed.
                            if (queue.isEmpty()) {
                                LogWriter.queueLock.condition.await()
                            }
                        } finally {
                            LogWriter.queueLock.lock.unlock()
                        }
                    }
                }
                // poll yields null if the queue emptied since the check, hence the null guard
                // below.
                val bundleMessage = queue.poll()

                if (bundleMessage != null) {
                    handleMessage(bundleMessage)
                }
            } catch (e: Exception) {
                Log.w(TAG, e.message ?: "")
            }
        }
    }

    fun handleMessage(bundleMessage: BundleMessage?) {
        // A what code of 7 writes one log line, 1 opens the log files, 3 closes them, 2 flushes,
        // and 5, 4 and 6 change size, level and console output; any other code only recycles the
        // message.
        when (bundleMessage?.what) {
            7 -> {
                // An empty format means msg already holds the final text; otherwise the text is
                // built from format and args here, on the writer thread.
                if (bundleMessage.format == "") {
                    FileLog.logWrite(
                        bundleMessage.level,
                        bundleMessage.tag,
                        bundleMessage.fileName,
                        bundleMessage.funcName,
                        bundleMessage.line,
                        bundleMessage.pid,
                        bundleMessage.mid,
                        bundleMessage.tid,
                        bundleMessage.msg
                    )
                } else {
                    FileLog.logWrite(
                        bundleMessage.level,
                        bundleMessage.tag,
                        bundleMessage.fileName,
                        bundleMessage.funcName,
                        bundleMessage.line,
                        bundleMessage.pid,
                        bundleMessage.mid,
                        bundleMessage.tid,
                        StringFormatter.format(bundleMessage.format, *bundleMessage.args)
                    )
                }
            }
            1 -> FileLog.open(
                bundleMessage.logDir,
                bundleMessage.publicKey,
                bundleMessage.namePrefix,
                bundleMessage.level,
                0,
                bundleMessage.mmapDir
            )
            3 -> FileLog.close()
            2 -> {
                FileLog.flush(true)
                // The callback runs only after the flush call has returned, and it always reports
                // true.
                bundleMessage.flushCallback?.onFinish(true)
            }
            5 -> FileLog.fileMaxSize(bundleMessage.size)
            4 -> FileLog.level(bundleMessage.level)
            6 -> FileLog.useConsoleLog(bundleMessage.isConsoleLogOpen)
        }
        // The message is recycled after every dispatch, including unmatched codes, so its fields
        // must not be read afterwards.
        bundleMessage?.recycleUnchecked()
    }
}
