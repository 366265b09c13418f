// Binder (the kind Axis looks up by name) for the billing config stand-in BillingConfigService.
package mt.service.billing;

import tv.athena.core.axis.AxisProvider;

public final class IBillingConfigService$$AxisBinder implements AxisProvider<IBillingConfigService> {
    @Override
    public IBillingConfigService buildAxisPoint(Class<IBillingConfigService> axisPoint) {
        return new BillingConfigService();
    }
}
