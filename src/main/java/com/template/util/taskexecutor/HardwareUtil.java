/*
 * Reports the number of CPU cores. The value is cached in a static field and also stored in
 * CommonPref, so the scan of /sys/devices/system/cpu/ runs only while no positive value is stored
 * there.
 */
package com.template.util.taskexecutor;

import android.util.Log;

import com.template.util.pref.CommonPref;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

public class HardwareUtil {
    private static final String CPU_INFO_CORE_COUNT_FILE_PATH = "/sys/devices/system/cpu/";
    private static int sCpuCoreCount = 1; // default core count
    private static boolean sHasInitCpuCoreCount;

    /**
     * Checks in order: the in-memory value, a positive stored preference, then the count of
     * entries accepted by CpuFilter. If the scan throws, the value read from preferences (-1) is
     * kept, and it, like a count of 0, becomes 1. There is no locking.
     */
    public static int getCpuCoreCount() {
        if (sHasInitCpuCoreCount) return sCpuCoreCount;

        sCpuCoreCount = CommonPref.instance().getInt("CpuCoreCount", -1);
        if (sCpuCoreCount > 0) {
            sHasInitCpuCoreCount = true;
            return sCpuCoreCount;
        }

        try {
            sCpuCoreCount = new File(CPU_INFO_CORE_COUNT_FILE_PATH).listFiles(new CpuFilter()).length;
            CommonPref.instance().putInt("CpuCoreCount", sCpuCoreCount);
        } catch (Throwable ignore) {
            Log.e("HardwareUtil", "Empty Catch on getCpuCoreCount", ignore);
        }
        if (sCpuCoreCount < 1) {
            sCpuCoreCount = 1;
        }
        sHasInitCpuCoreCount = true;
        return sCpuCoreCount;
    }

    /**
     * The regex must match the whole name: "cpu7" and "cpu12" are accepted, while "cpufreq" and
     * "cpuidle" are not.
     */
    static class CpuFilter implements FileFilter {
        @Override
        public boolean accept(File pathname) {
            try {
                if (Pattern.matches("cpu[0-9]+", pathname.getName())) {
                    return true;
                }
            } catch (Throwable ignore) {
                Log.e("HardwareUtil", "Empty Catch on accept", ignore);
            }

            return false;
        }
    }
}
