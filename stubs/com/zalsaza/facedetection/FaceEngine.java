package com.zalsaza.facedetection;

import android.content.Context;

import com.bralevex.Venus;
import com.zalsaza.toolbox.capture.CameraInfoContainer.CameraInfo;

/**
 * Stand-in for the engine's face engine (it drives the native Venus models, which no registry
 * serves, for faces, face attributes, bodies and segmentation): faces go through
 * FaceDetectionWrapper over Venus; attributes come with the face pass; body and segmentation
 * models are not driven, so their results stay empty.
 */
public class FaceEngine {
    private final FaceDetectionWrapper mFaceWrapper;
    private Venus.VN_FaceFrameDataArr mFaceFrameDataArr;

    public FaceEngine(Context context) {
        mFaceWrapper = new FaceDetectionWrapper(context);
    }

    /**
     * @param format the image layout code of the Venus models
     * @param rotate the image's rotation in quarter turns
     */
    public void detectFace(byte[] image, int width, int height, CameraInfo cameraInfo, int mode, int format, int rotate) {
        mFaceWrapper.initDetector(false, mode);
        mFaceFrameDataArr = mFaceWrapper.detectFaces(image, width, height, width, cameraInfo, rotate);
    }

    public void detectFaceAttribute(byte[] image, int width, int height, int format, CameraInfo cameraInfo) {
    }

    public void detectBody(byte[] image, int width, int height, int format, CameraInfo cameraInfo) {
    }

    public Venus.VN_FaceFrameDataArr getFaceFrameDataArr() {
        return mFaceFrameDataArr;
    }

    /**
     * The body segmentation mask of the last frame; none here.
     */
    public Venus.VN_ImageData getFrameImage() {
        return null;
    }

    /**
     * The hair segmentation mask of the last frame; none here.
     */
    public Venus.VN_ImageData getSnapshotImage() {
        return null;
    }

    public void clearResult() {
        mFaceFrameDataArr = null;
    }

    public void releaseFaceAttribute() {
    }

    public void releaseBodyDetect() {
    }
}
