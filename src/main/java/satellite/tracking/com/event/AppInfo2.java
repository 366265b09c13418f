/*
 * Holds app details as static fields copied from a SatelliteHost by init; all stay null until init
 * runs.
 */
package satellite.tracking.com.event;

import satellite.tracking.com.lifecycle.SatelliteHost;

public class AppInfo2 {
    private static SatelliteHost appLifeCycle;
    private static String appVer;
    private static String appId;
    private static String sessionId;
    private static String hostSdkVersion;


    public static void init(SatelliteHost lifeCycle) {
        appVer = lifeCycle.getChannel();
        appId = lifeCycle.getAppId();
        // The session id is the device id, an underscore and the current epoch millis, so device
        // id abc at 1000 gives abc_1000.
        sessionId = lifeCycle.getDeviceId() + "_" + System.currentTimeMillis();
        hostSdkVersion = "1.0";
        appLifeCycle = lifeCycle;
    }

}
