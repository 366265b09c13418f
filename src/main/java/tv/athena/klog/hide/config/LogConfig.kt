/*
 * Collects logging settings through chained setters and, on the first apply(), picks a writable
 * log directory and opens LogWriter with them. The AtomicBoolean applied splits the lifecycle: key
 * and path are ignored once it is set, while level and singleLogMaxSize also push their new value
 * straight to the running LogWriter. So key and path must be called before apply to take effect.
 */
package tv.athena.klog.hide.config

import android.util.Log
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import tv.athena.klog.api.ILogConfig
import tv.athena.klog.api.KLog
import tv.athena.klog.hide.writer.LogWriter
import tv.athena.util.AppContexts
import tv.athena.util.FileDirs
import tv.athena.util.ProcessInfo
import tv.athena.util.file.FileHelper

object LogConfig : ILogConfig {

    private var TAG: String = "LogConfig"

    private var consoleLogEnabled: Boolean = AppContexts.isDebug

    private var logPath: String? = null

    private var logTag: String = ""

    private var encryptKey: String = ""

    private var level: Int = 0

    private var maxSize: Int = 0

    // 做多使用多少磁盘空间
    private var logCacheMaxSize: Long = 104857600L

    private val applied = AtomicBoolean(false)

    override fun key(processTag: String): ILogConfig {
        // Once applied, the tag is frozen, because LogWriter.open has already received it.
        if (!applied.get()) {
            var currentProcessName = ProcessInfo.getProcessName()

            // For processTag "main" and process "com.app:push" this gives "main__com-app-push"; a
            // null process name gives "main__".
            val subName: String = currentProcessName?.let {
                it.replace(".", "-").replace(":", "-")
            } ?: ""

            logTag = processTag + "__" + subName
        }

        return this
    }

    override fun level(level: Int): ILogConfig {
        this.level = level

        // Before apply, the value is only stored and passed to LogWriter during apply.
        if (applied.get()) {
            LogWriter.setLevel(level)
        }

        return this
    }

    override fun singleLogMaxSize(maxSize: Int): ILogConfig {
        this.maxSize = maxSize

        if (applied.get()) {
            LogWriter.setMaxFileSize(maxSize)
        }

        return this
    }


    fun getLogLevel(): Int = level

    override fun path(path: String?): ILogConfig {
        if (!applied.get()) {
            logPath = path
        }

        return this
    }

    fun getLogPath(): String? = logPath

    override fun logCacheMaxSiz(cacheMaxSize: Long): ILogConfig {
        // Stored regardless of apply state and read back through getLogCacheMaxSize.
        logCacheMaxSize = cacheMaxSize

        return this
    }

    fun getLogCacheMaxSize(): Long = logCacheMaxSize

    override fun apply() {
        Log.i(TAG, "apply")
        // getAndSet lets only the first caller, even under concurrent calls, set up the writer;
        // later calls only log "apply".
        if (!applied.getAndSet(true)) {
            logPath ?: run {
                // With no configured path, the default is the "logs" subfolder of the storage dir.
                logPath = FileDirs.getStorageDir(AppContexts.appContext)
                logPath = File(logPath, "logs").path
            }

            // fall back to the internal files dir when the configured dir is unusable
            if (!FileHelper.isDirWritable(logPath!!)) {
                val legacyPath: File = File(AppContexts.appContext.filesDir, "logs")
                if (!legacyPath.exists()) {
                    legacyPath.mkdirs()
                }

                logPath = legacyPath.absolutePath
            }

            Log.e("LogService", "path = ${logPath}")
            LogWriter.apply {
                init()
                setLevel(level)
                setMaxFileSize(maxSize)
                useConsoleLog(false)
                val nativePath: File = File(AppContexts.appContext.filesDir, "log")
                open(
                    logPath!!,
                    nativePath.path,
                    logTag,
                    level,
                    encryptKey
                )
            }
            // Console output follows consoleLogEnabled, whose initial value is
            // AppContexts.isDebug; the call is skipped when getLogImpl returns null.
            KLog.getLogImpl()?.logcat(consoleLogEnabled)
        }
    }
}
