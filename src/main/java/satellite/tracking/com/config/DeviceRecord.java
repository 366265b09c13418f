/*
 * Empty marker type extended by SystemInfo and DeviceInfo; it is the target type that MethodCache
 * wraps.
 */
package satellite.tracking.com.config;

public interface DeviceRecord {
}
