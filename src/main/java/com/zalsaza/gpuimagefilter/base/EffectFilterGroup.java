package com.zalsaza.gpuimagefilter.base;

import java.util.Map;

/**
 * The filters of an effect export, as a filter session.
 */
public class EffectFilterGroup extends PlayerFilterSessionWrapper {
    public boolean updateFilterConfig(int filterId, Map<Integer, Object> config) {
        return setFilterParams(filterId, config);
    }
}
