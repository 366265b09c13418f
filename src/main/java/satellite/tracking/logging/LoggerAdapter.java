/*
 * Logging backend used by Logger; DefaultLogger2 writes to Android Log.
 */
package satellite.tracking.logging;

public interface LoggerAdapter {

	void i(Object tag, String format, Object... args);

	void e(Object tag, String format, Object... args);

	void logException(Object tag, Throwable ex);

}
