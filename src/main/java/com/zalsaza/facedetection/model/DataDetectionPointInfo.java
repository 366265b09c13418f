package com.zalsaza.facedetection.model;

import com.orangefilter.OrangeFilter;

/**
 * Face points found in one picture: mFaceCount faces, each with its flat x,y points and its
 * left, top, right, bottom rectangle, and the frame data handed to the effect engine.
 */
public class DataDetectionPointInfo {
    public int mFaceCount;
    public float[][] mFacePoints = new float[0][];
    public float[][] mFaceRects = new float[0][];
    public OrangeFilter.OF_FrameData mFrameData;
}
