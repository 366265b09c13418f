/*
 * Hands out the LogConfig singleton as the config and passes flush requests to LogWriter's queue.
 * The timed flush blocks the caller until the writer thread answers or the timeout passes.
 */
package tv.athena.klog.hide

import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import tv.athena.klog.api.IKLogFlush
import tv.athena.klog.api.ILogConfig
import tv.athena.klog.api.ILogService
import tv.athena.klog.hide.config.LogConfig
import tv.athena.klog.hide.writer.LogWriter

class LogService : ILogService {

    override fun config(): ILogConfig = LogConfig

    /**
     * The latch is counted down on any onFinish result. After timeoutMillis the method returns
     * whether or not the flush has finished, and the caller cannot tell which happened.
     */
    override fun flush(timeoutMillis: Long) {
        val done = CountDownLatch(1)
        LogWriter.flush(object : IKLogFlush {
            override fun onFinish(finish: Boolean) {
                done.countDown()
            }
        })
        done.await(timeoutMillis, TimeUnit.MILLISECONDS)
    }

    override fun flush(callback: IKLogFlush?) {
        LogWriter.flush(callback)
    }
}
