/*
 * Supplies IADService to Axis lookups as a new ADServiceImpl, built afresh on each call.
 */
package mt.service.ad;

import mt.ads.base.ADServiceImpl;

import tv.athena.core.axis.AxisProvider;

public final class IADService$$AxisBinder implements AxisProvider<IADService> {
    @Override
    public IADService buildAxisPoint(Class<IADService> axisPoint) {
        return new ADServiceImpl();
    }
}
