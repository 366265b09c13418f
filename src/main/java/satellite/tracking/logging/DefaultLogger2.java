/*
 * LoggerAdapter that writes to Android Log and formats messages with String.format.
 */
package satellite.tracking.logging;

import android.util.Log;

public class DefaultLogger2 implements LoggerAdapter {

    @Override
    public void i(Object tag, String format, Object... args) {
        // If the tag, the format or the argument array is null, a fixed error line is logged
        // instead and nothing is formatted.
        if (tag == null || format == null || args == null){
            Log.e("DefaultLoggerAdapter", "param is null error!!!");
            return ;
        }
        Log.i(String.valueOf(tag), String.format(format, args));
    }

    @Override
    public void e(Object tag, String format, Object... args) {
        if (tag == null || format == null || args == null) {
            Log.e("DefaultLoggerAdapter", "param is null error!!!");
            return ;
        }
        Log.e(String.valueOf(tag), String.format(format, args));
    }

    @Override
    public void logException(Object tag, Throwable ex) {
        if (tag == null) {
            Log.e("DefaultLoggerAdapter", "param is null error!!!");
            return ;
        }
        // An empty message is used, so only the tag and the stack trace carry information.
        Log.e(String.valueOf(tag), "", ex);
    }
}
