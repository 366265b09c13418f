/*
 * The write and command methods wrap their data in a BundleMessage with a command code, then send
 * adds it to the shared queue and wakes the writer thread. init starts that thread once. Messages
 * sent before init simply wait in the queue. Lines are dropped until open has been called.
 */
package tv.athena.klog.hide.writer

import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import tv.athena.klog.api.IKLogFlush
import tv.athena.klog.hide.message.BundleMessage

/**
 * Queues log lines and file commands for the WriteLogThread, which runs them on FileLog in order.
 */
object LogWriter {

    /**
     * send signals condition under lock after every add.
     */
    class QueueLock {
        val lock = ReentrantLock()
        val condition: Condition = lock.newCondition()
    }

    val queueLock = QueueLock()

    private val queue = ConcurrentLinkedQueue<BundleMessage>()

    private var thread: WriteLogThread? = null

    /**
     * Set by open and never cleared, not even by close.
     */
    @Volatile
    private var opened = false

    @Volatile
    private var logcat = true

    /**
     * Synchronized, so only one writer thread is ever started. Being a daemon, it does not keep
     * the process alive.
     */
    @Synchronized
    fun init() {
        if (thread == null) {
            thread = WriteLogThread(queue).apply {
                isDaemon = true
                name = "KLogWriter"
                start()
            }
        }
    }

    fun logcat(enable: Boolean) {
        logcat = enable
    }

    /** Logcat stays on until the file is open, so early lines are not lost. */
    fun isLogcatOn(): Boolean = logcat || !opened

    /**
     * opened is set before the open command is queued, so later lines queue up behind it in order.
     */
    fun open(logDir: String, mmapDir: String, namePrefix: String, level: Int, publicKey: String) {
        opened = true
        send(BundleMessage.obtain().also {
            it.what = 1
            it.logDir = logDir
            it.mmapDir = mmapDir
            it.namePrefix = namePrefix
            it.level = level
            it.publicKey = publicKey
        })
    }

    /**
     * Command codes: 1 open, 2 flush, 3 close, 4 level, 5 file size, 6 console, 7 log line.
     */
    fun setLevel(level: Int) = send(BundleMessage.obtain().also { it.what = 4; it.level = level })

    fun setMaxFileSize(size: Int) = send(BundleMessage.obtain().also { it.what = 5; it.size = size })

    fun useConsoleLog(open: Boolean) = send(BundleMessage.obtain().also { it.what = 6; it.isConsoleLogOpen = open })

    fun flush(callback: IKLogFlush?) = send(BundleMessage.obtain().also { it.what = 2; it.flushCallback = callback })

    fun close() = send(BundleMessage.obtain().also { it.what = 3 })

    fun write(level: Int, tag: String, msg: String, pid: Int, mainTid: Long, tid: Long) {
        if (!opened) {
            return
        }
        send(BundleMessage.obtain().also {
            it.what = 7
            it.level = level
            it.tag = tag
            it.msg = msg
            it.pid = pid
            it.mid = mainTid
            it.tid = tid
        })
    }

    /**
     * The add happens under the lock before signalAll, so a writer waiting on the condition wakes
     * up and sees the new message.
     */
    private fun send(message: BundleMessage) {
        queueLock.lock.lock()
        try {
            queue.add(message)
            queueLock.condition.signalAll()
        } finally {
            queueLock.lock.unlock()
        }
    }
}
