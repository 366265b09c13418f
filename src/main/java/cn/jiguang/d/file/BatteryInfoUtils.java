/*
 * Reads the current battery state from the sticky battery-changed broadcast into a BatteryInfo,
 * turning the platform status into the 0 to 3 scale that BatteryInfo documents. Any Throwable
 * makes the method return null, while a missing broadcast returns an object with every field still
 * -1.
 */
package cn.jiguang.d.file;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public final class BatteryInfoUtils {

    public static BatteryInfo getBatteryInfo(Context context) {

        BatteryInfo batteryInfo = new BatteryInfo();

        try {
            // Registering a null receiver does not subscribe to updates; it only returns the last
            // sticky broadcast, or null if none has been sent.
            Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (batteryStatus != null) {

                // 电池电量
                batteryInfo.level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                // 电池总电量
                batteryInfo.scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                // 电池状态 BatteryManager.BATTERY_STATUS_* 常量
                int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);

                // Discharging and not charging both count as 1; any other value, such as -1 when
                // the extra is absent, falls to default and leaves status at -1.
                switch (status) {
                    case BatteryManager.BATTERY_STATUS_UNKNOWN:
                        batteryInfo.status = 0; // 未知
                        break;

                    case BatteryManager.BATTERY_STATUS_CHARGING:
                        batteryInfo.status = 2; // 充电中
                        break;

                    case BatteryManager.BATTERY_STATUS_DISCHARGING:
                    case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                        batteryInfo.status = 1; // 未充电
                        break;

                    case BatteryManager.BATTERY_STATUS_FULL:
                        batteryInfo.status = 3; // 充满
                        break;

                    default:
                        break;
                }

                // 电池电压
                batteryInfo.voltage = batteryStatus.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
                // 电池温度
                batteryInfo.temperature = batteryStatus.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
            }
        } catch (Throwable e) {
            return null;
        }
        return batteryInfo;
    }
}
