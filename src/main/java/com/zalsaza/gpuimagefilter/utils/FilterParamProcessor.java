package com.zalsaza.gpuimagefilter.utils;

import com.zalsaza.gpuimagefilter.param.FilterParam;

/**
 * Index-based lookup, insertion and replacement of entries within a FilterParam; add and set
 * report success.
 */
public interface FilterParamProcessor<K> extends Duplicable<K>{
    int getCount(FilterParam filterParam);
    int findIndex(FilterParam filterParam);
    boolean addParam( int index, FilterParam filterParam);
    boolean setParam(int index, FilterParam filterParam);
    /**
     * @return a duplicate of this object
     */
    @Override
    K duplicate();
    @Override
    boolean isDupable();
}
