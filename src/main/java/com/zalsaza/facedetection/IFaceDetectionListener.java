package com.zalsaza.facedetection;

/**
 * Told whether a face is seen (the status of the face detection).
 */
public interface IFaceDetectionListener {
    void onFaceStatus(int status);
}
