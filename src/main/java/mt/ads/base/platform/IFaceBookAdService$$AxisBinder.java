/*
 * Supplies IFaceBookAdService through AxisProvider, ignoring the Class argument and building a new
 * FacebookAdService on each call.
 */
package mt.ads.base.platform;

import mt.ads.facebook.FacebookAdService;

import tv.athena.core.axis.AxisProvider;

public final class IFaceBookAdService$$AxisBinder implements AxisProvider<IFaceBookAdService> {
    @Override
    public IFaceBookAdService buildAxisPoint(Class<IFaceBookAdService> axisPoint) {
        return new FacebookAdService();
    }
}
