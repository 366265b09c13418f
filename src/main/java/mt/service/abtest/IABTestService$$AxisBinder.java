/*
 * Axis binder for IABTestService; each buildAxisPoint call returns a new ABTestServiceImpl.
 */
package mt.service.abtest;

import com.garletia.ABTestServiceImpl;

import tv.athena.core.axis.AxisProvider;

public final class IABTestService$$AxisBinder implements AxisProvider<IABTestService> {
    @Override
    public IABTestService buildAxisPoint(Class<IABTestService> axisPoint) {
        return new ABTestServiceImpl();
    }
}
