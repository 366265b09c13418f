package com.zalsaza.gpuimagefilter.base;

import java.util.Map;

/**
 * The filters of an effect export, as a filter session: PlayerFilterSessionWrapper adds and sets
 * them.
 */
public abstract class EffectFilterGroup extends FilterSession2 {
    EffectFilterGroup(int sessionID) {
        super(sessionID);
    }

    public abstract int addFilter(int filterType, String effectId);

    public abstract boolean setFilterParams(int filterId, Map<Integer, Object> params);

    public boolean updateFilterConfig(int filterId, Map<Integer, Object> config) {
        return setFilterParams(filterId, config);
    }
}
