// Binder (the kind Axis looks up by name) for the billing stand-in UnpaidBillingService.
package mt.service.billing;

import tv.athena.core.axis.AxisProvider;

public final class IBillingProxyService$$AxisBinder implements AxisProvider<IBillingProxyService> {
    @Override
    public IBillingProxyService buildAxisPoint(Class<IBillingProxyService> axisPoint) {
        return new UnpaidBillingService();
    }
}
