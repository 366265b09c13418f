package com.zalsaza.facedetection.model;

import com.orangefilter.OrangeFilter;

/**
 * What one detection pass found: the counts of faces, bodies and gestures; per face its
 * points (in pixels, and as fractions of the picture), landmarks, rectangle, score, id and
 * type; and the frame data handed to the effect engine (kept in DataDetectionPointInfo, which
 * filter parameters take).
 */
public class DetectionResult extends DataDetectionPointInfo {
    public int mBodyCount;
    public int mGestureCount;
    public float[][] facePoints;
    public float[][] normalizedPoints;
    public float[][] landmarks;
    public float[][] faceRects;
    public float[] faceScores;
    public int[] faceIds;
    public int[] faceTypes;
    {
        mFrameData = new OrangeFilter.OF_FrameData();
    }
}
