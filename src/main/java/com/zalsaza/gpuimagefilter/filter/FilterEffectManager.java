package com.zalsaza.gpuimagefilter.filter;

import java.util.Map;

/**
 * The effects of a video, as a filter session: an effect is a filter added by type.
 */
public class FilterEffectManager extends PlayerFilterSessionWrapper {
    public int addEffect(int effectType, String effectId) {
        return addFilter(effectType, effectId);
    }

    public boolean updateEffectParams(int effectId, Map<Integer, Object> params) {
        return setFilterParams(effectId, params);
    }
}
