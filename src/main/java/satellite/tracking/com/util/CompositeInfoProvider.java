/*
 * Presents one object for both static facts (brand, model, OS version) and changing readings
 * (battery, CPU, network, memory), passing each getter to one of two delegates. The constructor
 * substitutes BuildSystemInfo or DynamicDeviceInfo for a null argument. It then wraps each
 * delegate in a dynamic proxy handled by a MethodCache; the static one is built with an extra -1
 * argument. The setters swap a delegate later, and getDeviceInfoMap packs the three static values
 * under fixed keys.
 */
package satellite.tracking.com.util;

import android.content.Context;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import satellite.tracking.com.config.BuildSystemInfo;
import satellite.tracking.com.config.DeviceInfo;
import satellite.tracking.com.config.DynamicDeviceInfo;
import satellite.tracking.com.config.MethodCache;
import satellite.tracking.com.config.SystemInfo;

public class CompositeInfoProvider implements DeviceInfo, SystemInfo {
    private DeviceInfo dynamicInfo;
    private SystemInfo staticInfo;

    public CompositeInfoProvider(Context context) {
        this(context, null, null);
    }

    public CompositeInfoProvider(Context context, SystemInfo systemInfo, DeviceInfo deviceInfo) {
        if (systemInfo == null) {
            systemInfo = new BuildSystemInfo();
        }

        // The proxy implements only the interfaces declared directly on the delegate's class, so
        // one that inherits SystemInfo from a superclass would fail this cast.
        this.staticInfo = (SystemInfo) Proxy.newProxyInstance(systemInfo.getClass().getClassLoader(), systemInfo.getClass().getInterfaces(), new MethodCache(systemInfo, -1));

        if (deviceInfo == null) {
            deviceInfo = new DynamicDeviceInfo(context);
        }

        this.dynamicInfo = (DeviceInfo) Proxy.newProxyInstance(deviceInfo.getClass().getClassLoader(), deviceInfo.getClass().getInterfaces(), new MethodCache(deviceInfo));
    }

    /**
     * Stores the given object as it is, without the MethodCache proxy, so later reads go straight
     * to it; the static setter below behaves the same.
     */
    public void setDynamicInfoDelegate(DeviceInfo deviceInfo) {
        this.dynamicInfo = deviceInfo;
    }

    public void setStaticInfoDelegate(SystemInfo systemInfo) {
        this.staticInfo = systemInfo;
    }

    @Override
    public String getBatteryLevel() {
        return this.dynamicInfo.getBatteryLevel();
    }

    @Override
    public String getCpuUsage() {
        return this.dynamicInfo.getCpuUsage();
    }

    @Override
    public String getNetworkType() {
        return this.dynamicInfo.getNetworkType();
    }

    @Override
    public String getMemoryUsage() {
        return this.dynamicInfo.getMemoryUsage();
    }

    @Override
    public String getBrand() {
        return this.staticInfo.getBrand();
    }

    @Override
    public String getModel() {
        return this.staticInfo.getModel();
    }

    @Override
    public String getOsVersion() {
        return this.staticInfo.getOsVersion();
    }

    /**
     * Builds a new map on each call with keys brand, devicemodel and sysver.
     */
    public Map<String, String> getDeviceInfoMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("brand", this.getBrand());
        map.put("devicemodel", this.getModel());
        map.put("sysver", this.getOsVersion());
        return map;
    }
}
