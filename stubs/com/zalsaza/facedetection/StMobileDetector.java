package com.zalsaza.facedetection;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.zalsaza.api.videorecord.CameraDataUtils;
import com.zalsaza.facedetection.model.DetectionResult;
import com.zalsaza.toolbox.capture.CameraInfoContainer.CameraInfo;

/**
 * Stand-in for the detector on the optional STMobile SDK (a native face SDK that no registry
 * serves; FaceDetectManager uses it only when the SDK's classes are present, which they never
 * are here): it is never ready and finds nothing.
 */
public class StMobileDetector {
    private static final StMobileDetector sCamera = new StMobileDetector();
    private static final StMobileDetector sPlayer = new StMobileDetector();
    private boolean mForceRender;
    private DetectionResult mResult;

    public static StMobileDetector getCameraInstance(Context context) {
        return sCamera;
    }

    public static StMobileDetector getPlayerInstance(Context context) {
        return sPlayer;
    }

    public void init() {
    }

    public void pause() {
    }

    public void loadModel(int modelFlag) {
    }

    public void destroy() {
    }

    public void reset() {
        mResult = null;
    }

    public boolean isReady() {
        return false;
    }

    public boolean needDraw() {
        return false;
    }

    public boolean isForceRender() {
        return mForceRender;
    }

    public void setForceRender(boolean forceRender) {
        mForceRender = forceRender;
    }

    public void processFrame(boolean camera, int orientation, CameraInfo cameraInfo, byte[] image, int width, int height,
                             CameraDataUtils.CameraDataFormat format) {
    }

    public void drawFaceResult(int width, int height, Canvas canvas, Paint paint) {
    }

    public void setDetectionResult(DetectionResult result) {
        mResult = result;
    }

    public DetectionResult getFrameResult() {
        return mResult;
    }
}
