/*
 * Axis binder for IDeeplinkService: buildAxisPoint ignores its argument and returns a newly built
 * DeeplinkServiceImpl each time.
 */
package mt.service.appsflyer;

import com.template.common.deeplink.DeeplinkServiceImpl;

import tv.athena.core.axis.AxisProvider;

public final class IDeeplinkService$$AxisBinder implements AxisProvider<IDeeplinkService> {
    @Override
    public IDeeplinkService buildAxisPoint(Class<IDeeplinkService> axisPoint) {
        return new DeeplinkServiceImpl();
    }
}
