/*
 * Logs through KLog and reads the files under LogConfig.getLogPath() back to check the line
 * format, the level filter and rollover. Each test takes the service from Axis and flushes it
 * before reading, so buffered lines reach the disk. Any config value a test changes is set back
 * afterwards.
 */
package tv.athena.klog

import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tv.athena.core.axis.Axis
import tv.athena.klog.api.ILogService
import tv.athena.klog.api.KLog
import tv.athena.klog.hide.config.LogConfig
import tv.athena.util.AppContexts

@RunWith(RobolectricTestRunner::class)
class KLogTest {

    @Before
    fun startedApp() {
        // set by the app start; a test run without it sets it here
        if (AppContexts.sAppContext == null) {
            AppContexts.init(RuntimeEnvironment.getApplication())
        }
    }

    private fun logService(): ILogService {
        val service = Axis.getService(ILogService::class.java)!!
        // the app start has applied the config already; apply() again only logs
        service.config().apply()
        return service
    }

    /**
     * Lists every file in the log directory, zipped ones included, so callers filter for ".log".
     */
    private fun logFiles(): List<File> = File(LogConfig.getLogPath()!!).listFiles()!!.toList()

    @Test
    fun linesReachTheLogFileOnFlush() {
        val service = logService()
        KLog.i("KLogTest", "hello %s %d", "file", 42)
        KLog.e("KLogTest", "failed", IllegalStateException("boom"))
        service.flush(3000)
        // The text of all .log files is joined, so a line counts wherever it landed.
        val text = logFiles().filter { it.name.endsWith(".log") }.joinToString("") { it.readText() }
        assertTrue(text, text.contains("I/KLogTest: hello file 42"))
        assertTrue(text, text.contains("java.lang.IllegalStateException: boom"))
    }

    @Test
    fun linesBelowTheLevelAreDropped() {
        val service = logService()
        service.config().level(KLog.LEVEL_WARN)
        KLog.i("KLogTest", "quiet info")
        KLog.w("KLogTest", "loud warn")
        service.flush(3000)
        // The level is set back only after the flush, so the two lines above were judged at WARN.
        service.config().level(KLog.LEVEL_VERBOSE)
        val text = logFiles().filter { it.name.endsWith(".log") }.joinToString("") { it.readText() }
        assertTrue(text, text.contains("loud warn"))
        assertTrue(text, !text.contains("quiet info"))
    }

    @Test
    fun fullFileIsZippedAndANewOneBegun() {
        val service = logService()
        // Each message is 42 characters before its prefix, so ten lines come to more than 300 and
        // force at least one rollover.
        service.config().singleLogMaxSize(300)
        repeat(10) { KLog.i("KLogTest", "line $it of a file that grows past its limit") }
        service.flush(3000)
        service.config().singleLogMaxSize(4194304)
        assertTrue(logFiles().toString(), logFiles().any { it.name.endsWith(".zip") })
    }
}
