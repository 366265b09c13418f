package com.zalsaza.gpuimagefilter.utils;

import com.zalsaza.gpuimagefilter.param.FilterParam;

/**
 * Adds, sets, assigns and updates the parameters of a filter, keyed by parameter ID; add and
 * set return the ID, assign and update report success.
 */
public interface FilterParamProcessor<K> extends Duplicable<K>{
    int addParam(FilterParam filterParam);
    int setParam(FilterParam filterParam);
    boolean assignParam(int parameterId, FilterParam filterParam);
    boolean updateParam(int parameterId, FilterParam filterParam);
    /**
     * @return a duplicate of this object
     */
    @Override
    K duplicate();
    @Override
    boolean isDupable();
}
