/*
 * Hands out IPrinter instances so callers need not build printers themselves.
 */
package com.template.util.log.logger.printer;

public interface IPrinterFactory {
    /** 获取Printer */
    IPrinter getPrinter();
}
