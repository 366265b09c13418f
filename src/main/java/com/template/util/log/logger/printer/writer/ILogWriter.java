/*
 * Minimal sink contract: accept one formatted log message, then close.
 */
package com.template.util.log.logger.printer.writer;

public interface ILogWriter {
    void writer(String logMsg);

    void close();
}
