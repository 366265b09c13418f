package com.zalsaza.gpuimagefilter.do_;

/**
 * Holder of the filter-ready callback, as com.zalsaza.gpuimagefilter.base.void_.
 */
public class void_ {
    public interface do_ extends com.zalsaza.gpuimagefilter.base.void_.do_ {
    }
}
