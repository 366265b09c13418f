/*
 * Tracks changing device state for DeviceInfo. A broadcast receiver registered in the constructor
 * caches the network type, IP address and battery fraction as connectivity and battery broadcasts
 * arrive. CPU and memory figures are instead read from AppContextProvider on each getter call. The
 * getters that read cached fields return defaults (null network type, 0.0% battery) until the
 * first matching broadcast has been received.
 */
package satellite.tracking.com.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.BatteryManager;

import satellite.tracking.com.util.AppContextProvider;
import satellite.tracking.logging.Logger;

public class DynamicDeviceInfo implements DeviceInfo {

    private Context context;
    private float batteryLevel;
    private String ipAddress;
    private String networkType;

    public DynamicDeviceInfo(Context context) {
        this.context = context;
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast without an action can't be routed to either branch, so it is
                // ignored.
                if (null == intent || null == intent.getAction()) {
                    return;
                }
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                    ipAddress = AppContextProvider.getIpAddress(context);
                    networkType = AppContextProvider.getNetworkType(context);
                } else if (android.content.Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                    int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                    int current = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                    int small = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                    // Level over scale gives a fraction, e.g. level 45 of scale 100 gives 0.45,
                    // which getBatteryLevel then shows as a percentage.
                    batteryLevel = ((float)current) / small;
                    int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                }
            }
        };
        // A failed registration is logged and swallowed, so the cached fields keep their defaults
        // for the life of the object.
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction(Intent.ACTION_BATTERY_CHANGED);
            context.registerReceiver(receiver, filter);
        } catch (Exception e) {
            Logger.logException("EquipmentDynamicInnerDelegate", e);
        }
    }

    @Override
    public String getBatteryLevel() {
        // The float product keeps its decimal part, so a fraction of 0.5 is shown as 50.0%.
        return String.valueOf(batteryLevel * 100) + "%";
    }

    @Override
    public String getCpuUsage() {
        // Formatted to two decimals using the default locale.
        return String.format("%.2f", AppContextProvider.getCpuUsage()) + "%";
    }

    @Override
    public String getNetworkType() {
        return networkType;
    }

    @Override
    public String getMemoryUsage() {
        long total = AppContextProvider.getTotalMemory();
        long now = total - AppContextProvider.getAvailableMemory() / 1024;
        // The used-to-total ratio is scaled to percent and then truncated toward zero by the int
        // cast.
        int percent = (int) (((float) now) / total * 100);
        return percent + "%";
    }

}
