/*
 * A Gson payload of four device readings, each a string serialized under its lowercase JSON key.
 */
package satellite.tracking.com.event;

import com.google.gson.annotations.SerializedName;

public class DeviceStats {
    @SerializedName("batteryrate")
    String batteryRate;
    @SerializedName("cpurate")
    String cpuRate;
    @SerializedName("network")
    String network;
    @SerializedName("memoryusage")
    String memoryUsage;
}
