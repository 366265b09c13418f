/*
 * Axis binder for IAppsFlyerService: each buildAxisPoint call ignores the class passed in and
 * constructs a new AppsFlyerServiceImpl.
 */
package mt.service.billing;

import com.template.common.appsflyer.AppsFlyerServiceImpl;

import tv.athena.core.axis.AxisProvider;

public final class IAppsFlyerService$$AxisBinder implements AxisProvider<IAppsFlyerService> {
    @Override
    public IAppsFlyerService buildAxisPoint(Class<IAppsFlyerService> axisPoint) {
        return new AppsFlyerServiceImpl();
    }
}
