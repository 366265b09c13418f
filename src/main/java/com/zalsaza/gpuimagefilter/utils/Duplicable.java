package com.zalsaza.gpuimagefilter.utils;

/**
 * duplicate() returns a copy as K; isDupable reports whether duplication applies.
 */
public interface Duplicable<K> {
    /**
     * @return a duplicate of this object
     */
    K duplicate();

    boolean isDupable();
}
