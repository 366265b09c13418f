/*
 * Supplies static device identity from android.os.Build: the brand, a model string prefixed with
 * the brand, and the OS release name.
 */
package satellite.tracking.com.config;

import android.os.Build;

public class BuildSystemInfo implements SystemInfo {

    @Override
    public String getBrand() {
        return Build.BRAND;
    }

    @Override
    public String getModel() {
        return Build.BRAND + " " + Build.MODEL;
    }

    @Override
    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

}
