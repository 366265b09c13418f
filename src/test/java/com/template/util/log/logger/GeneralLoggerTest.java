/*
 * Checks that GeneralLogger.flush reaches the printer's flush even when no log lines are queued.
 * Every method of the stub printer does nothing except flush, which releases a latch; the logger
 * is built with a factory that returns the stub. After a pause the test calls flush and waits up
 * to 5 s for the latch, then stops the logger.
 */
package com.template.util.log.logger;

import static org.junit.Assert.assertTrue;

import com.template.util.log.logger.printer.IPrinter;
import com.template.util.log.logger.printer.writer.IPrinterListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GeneralLoggerTest {

    @Test
    public void flushWithNothingQueuedStillFlushesThePrinter() throws Exception {
        // Released only by the stub's flush; await returns false after 5 s if it never is, which
        // makes assertTrue fail.
        final CountDownLatch flushed = new CountDownLatch(1);
        IPrinter printer = new IPrinter() {
            @Override
            public void log(String level, long time, String tag, String subTag, Throwable throwable, String msg, Object... args) {
            }

            @Override
            public void updatePath(String dir, String name, String processName) {
            }

            @Override
            public String getCurrentLogFilePath() {
                return null;
            }

            @Override
            public void setListener(IPrinterListener listener) {
            }

            @Override
            public void setBuffered(boolean buffer) {
            }

            @Override
            public void flush(boolean rotate) {
                flushed.countDown();
            }
        };
        GeneralLogger logger = GeneralLogger.Builder.obtain("dir", "log", "")
                .setPrinterFactory(() -> printer).build();
        // The pause gives the writer thread time to reach its wait before flush is called.
        Thread.sleep(200); // the writer thread now waits on its empty queue
        logger.flush();
        assertTrue(flushed.await(5, TimeUnit.SECONDS));
        logger.stop();
    }
}
