/*
 * Binds IMaterialRecommendService for Axis lookups; every buildAxisPoint call creates a fresh
 * MaterialRecommendService, ignoring the class passed in.
 */
package mt.service.abtest;

import com.template.list.widget.MaterialRecommendService;

import tv.athena.core.axis.AxisProvider;

public final class IMaterialRecommendService$$AxisBinder implements AxisProvider<IMaterialRecommendService> {
    @Override
    public IMaterialRecommendService buildAxisPoint(Class<IMaterialRecommendService> serviceClass) {
        return new MaterialRecommendService();
    }
}
