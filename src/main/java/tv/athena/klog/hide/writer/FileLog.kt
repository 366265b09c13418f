/*
 * Writes lines only on the writer thread, after open has set the folder. The current writer and
 * file are shared state. currentWriter reopens them when the day changes, and rollOver closes,
 * renames and zips the file, then calls trimFolder. close clears both, so the next write opens the
 * file again.
 */
package tv.athena.klog.hide.writer

import android.util.Log
import java.io.File
import java.io.FileWriter
import java.io.Writer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import tv.athena.klog.hide.config.LogConfig
import tv.athena.klog.hide.message.LogCompress

/**
 * Writes log lines into "<prefix>_<yyyyMMdd>.log" under the log folder. A file past the size limit
 * is zipped and a new one begun; the oldest files go once the folder passes its total limit.
 * Runs on the WriteLogThread only.
 */
object FileLog {
    private const val TAG = "FileLog"
    private val LEVEL_NAMES = arrayOf("V", "D", "I", "W", "E")

    private var dir: File? = null
    private var prefix = ""
    private var level = 0
    private var maxFileSize = 0
    private var console = false
    private var file: File? = null
    private var writer: Writer? = null
    private val timeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)
    private val dayFormat = SimpleDateFormat("yyyyMMdd", Locale.US)
    private val stampFormat = SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US)

    /**
     * Any open file is closed first. The folder is created here, but the log file itself is only
     * opened by the first write.
     */
    fun open(directory: String, publicKey: String, namePrefix: String, level: Int, mode: Int, mmapDir: String) {
        close()
        dir = File(directory).apply { mkdirs() }
        prefix = namePrefix
        this.level = level
    }

    fun logWrite(level: Int, tag: String, fileName: String, funcName: String, line: Int, pid: Int,
                 mid: Long, tid: Long, msg: String) {
        // Lines below the set level are dropped, and so is every line before open.
        if (level < this.level || dir == null) {
            return
        }
        // Out-of-range levels are clamped, so 7 is written as "E" and -1 as "V".
        val name = LEVEL_NAMES[level.coerceIn(0, LEVEL_NAMES.size - 1)]
        // Each line holds the time, pid-tid, a "*" when the thread is the main thread, then level
        // letter/tag: message.
        val text = "${timeFormat.format(Date())} $pid-$tid${if (tid == mid) "*" else ""} $name/$tag: $msg\n"
        if (console) {
            Log.println(Log.INFO, tag, msg)
        }
        try {
            val out = currentWriter()
            out.write(text)
            val current = file!!
            // maxFileSize 0 turns rolling off. Otherwise the file's length plus this line's
            // character count is compared: a 1000 limit with 980 on disk and a 30-character line
            // gives 1010, so the file rolls over.
            if (maxFileSize > 0 && current.length() + text.length >= maxFileSize) {
                rollOver(current)
            }
        } catch (e: Exception) {
            Log.w(TAG, "write failed: ${e.message}")
        }
    }

    fun flush(sync: Boolean) {
        try {
            writer?.flush()
        } catch (e: Exception) {
            Log.w(TAG, "flush failed: ${e.message}")
        }
    }

    /**
     * Clearing writer and file makes currentWriter open the file again on the next write.
     */
    fun close() {
        try {
            writer?.close()
        } catch (e: Exception) {
            Log.w(TAG, "close failed: ${e.message}")
        }
        writer = null
        file = null
    }

    fun fileMaxSize(size: Int) {
        maxFileSize = size
    }

    fun level(level: Int) {
        this.level = level
    }

    fun useConsoleLog(open: Boolean) {
        console = open
    }

    /**
     * The name carries the date, so the first write after midnight closes yesterday's file and
     * opens a new one. Append mode keeps the lines already written that day.
     */
    private fun currentWriter(): Writer {
        val wanted = File(dir, "${prefix}_${dayFormat.format(Date())}.log")
        if (writer == null || file != wanted) {
            close()
            file = wanted
            writer = FileWriter(wanted, true)
        }
        return writer!!
    }

    /**
     * The writer is closed before the rename. If the rename fails, the file stays and the next
     * write appends to the same name.
     */
    private fun rollOver(current: File) {
        close()
        // LogCompress names the zip after the text before the first dot
        val rolled = File(current.parentFile, "${prefix.replace('.', '-')}_${stampFormat.format(Date())}.log")
        if (current.renameTo(rolled)) {
            LogCompress.compress(rolled)
            rolled.delete()
        }
        trimFolder()
    }

    /**
     * The oldest files are deleted first, by modification time, until the folder total is at or
     * below LogConfig's cache limit. Zips count towards the total too. With files of 4, 3 and 5 MB
     * (oldest first) and an 8 MB limit, the total is 12 MB, so only the 4 MB file goes.
     */
    private fun trimFolder() {
        val files = dir?.listFiles()?.filter { it.isFile }?.sortedBy { it.lastModified() } ?: return
        var total = files.map { it.length() }.sum()
        for (f in files) {
            if (total <= LogConfig.getLogCacheMaxSize()) {
                break
            }
            total -= f.length()
            f.delete()
        }
    }
}
