/*
 * Axis binder for IMainService, returning a new MainService from each buildAxisPoint call.
 */
package mt.service.router;

import tv.athena.core.axis.AxisProvider;

public final class IMainService$$AxisBinder implements AxisProvider<IMainService> {
    @Override
    public IMainService buildAxisPoint(Class<IMainService> serviceClass) {
        return new MainService();
    }
}
