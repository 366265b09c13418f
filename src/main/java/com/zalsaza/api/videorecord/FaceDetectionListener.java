/*
 * Callback for face detection results, plus error and informational messages each carrying an
 * integer code.
 */
package com.zalsaza.api.videorecord;

import com.zalsaza.facedetection.model.DetectionResult;

public interface FaceDetectionListener {
    void onFaceDetected(DetectionResult detectionResult);

    void onDetectError(int code, String errInfo);

    void onDetectInfo(int code, String infoDetail);
}
