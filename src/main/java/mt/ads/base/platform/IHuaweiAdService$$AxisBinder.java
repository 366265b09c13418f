/*
 * Supplies IHuaweiAdService through AxisProvider, ignoring the Class argument and building a new
 * HuaweiAdService on each call.
 */
package mt.ads.base.platform;

import mt.ads.huawei.HuaweiAdService;

import tv.athena.core.axis.AxisProvider;

public final class IHuaweiAdService$$AxisBinder implements AxisProvider<IHuaweiAdService> {
    @Override
    public IHuaweiAdService buildAxisPoint(Class<IHuaweiAdService> axisPoint) {
        return new HuaweiAdService();
    }
}
