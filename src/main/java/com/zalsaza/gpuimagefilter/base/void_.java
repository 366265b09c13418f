package com.zalsaza.gpuimagefilter.base;

/**
 * Holder of the callback a filter session calls once a filter is ready to take parameters.
 */
public class void_ {
    public interface do_ {
        void onPrepared();
    }
}
