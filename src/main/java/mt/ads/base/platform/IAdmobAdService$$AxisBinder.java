/*
 * Lets Axis build the IAdmobAdService; each buildAxisPoint call returns a new AdmobAdService.
 */
package mt.ads.base.platform;

import mt.ads.admob.AdmobAdService;

import tv.athena.core.axis.AxisProvider;

public final class IAdmobAdService$$AxisBinder implements AxisProvider<IAdmobAdService> {
    @Override
    public IAdmobAdService buildAxisPoint(Class<IAdmobAdService> axisPoint) {
        return new AdmobAdService();
    }
}
