/*
 * Declares the live device metrics, each returned as a display string.
 */
package satellite.tracking.com.config;

public interface DeviceInfo extends DeviceRecord {
    String getBatteryLevel();
    String getCpuUsage();
    String getNetworkType();
    String getMemoryUsage();
}
