package com.zalsaza.facedetection;

import com.zalsaza.ymrmodel.YYMediaSample;

/**
 * Stand-in for the engine's segment detector (a native body/hair segmentation model that no
 * registry serves): it finds no mask, so detect leaves the image empty and applying cached data
 * changes no sample.
 */
public class SegmentDetector {
    /**
     * @param image a Venus.VN_ImageData that would receive the mask; left as it is
     */
    public void detect(YYMediaSample sample, byte[] yuv, Object image, int width, int height) {
    }

    public void applySegmentData(YYMediaSample sample, byte[] mask, int width, int height) {
    }

    public void deInit() {
    }
}
