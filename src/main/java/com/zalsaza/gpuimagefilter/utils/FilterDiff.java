package com.zalsaza.gpuimagefilter.utils;

/**
 * Told, after a parameter change reached a filter, which detection data (face, body, segment
 * ... bits) the changed effect now needs.
 */
public interface FilterDiff {
    void onRequiredFrameData(int requiredFrameData);
}
