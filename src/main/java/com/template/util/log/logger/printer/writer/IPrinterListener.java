/*
 * Callback that receives the new log file name whenever it changes.
 */
package com.template.util.log.logger.printer.writer;

public interface IPrinterListener {
    void onLogFileNameChanged(String fileName);
}
