/*
 * Static logging calls that forward to the Satellite singleton's LoggerAdapter; while its
 * log-printing flag is off, every call is dropped without touching the adapter.
 */
package satellite.tracking.logging;

import satellite.yy.com.Satellite;

public class Logger {

	public static void i(Object tag, String format, Object... args) {
		if (Satellite.INSTANCE.isLogPrinter()){
			Satellite.INSTANCE.getLoggerAdapter().i(tag, format, args);
		}
	}

	public static void e(Object tag, String format, Object... args) {
		if (Satellite.INSTANCE.isLogPrinter()){
			Satellite.INSTANCE.getLoggerAdapter().e(tag, format, args);
		}
	}

	public static void logException(Object tag, Throwable ex) {
		if (Satellite.INSTANCE.isLogPrinter()) {
			Satellite.INSTANCE.getLoggerAdapter().logException(tag, ex);
		}
	}

}
