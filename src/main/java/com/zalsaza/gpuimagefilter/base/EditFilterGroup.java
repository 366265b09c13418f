package com.zalsaza.gpuimagefilter.base;

import java.util.Map;

/**
 * The filters of the edit screen's preview, as a filter session.
 */
public class EditFilterGroup extends PlayerFilterSessionWrapper {
    public boolean updateFilterConfig(int filterId, Map<Integer, Object> config) {
        return setFilterParams(filterId, config);
    }
}
