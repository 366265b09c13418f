package com.zalsaza.gpuimagefilter.base;

/**
 * The callback a filter session calls once a filter is ready to take parameters.
 */
public interface FilterPreparedCallback {
    void onPrepared();
}
