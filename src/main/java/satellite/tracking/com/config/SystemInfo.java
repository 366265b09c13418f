/*
 * Declares static device identity values; BuildSystemInfo supplies them.
 */
package satellite.tracking.com.config;

public interface SystemInfo extends DeviceRecord {
    String getOsVersion();
    String getBrand();
    String getModel();
}
