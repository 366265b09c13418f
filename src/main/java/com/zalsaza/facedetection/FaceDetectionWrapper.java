/*
 * Runs face detection through the Venus library on raw camera frames. The constructor resolves the
 * model file paths and records whether every one is readable. initDetector then creates a CPU
 * detector once, and detectFaces feeds frames to it, filling one shared result array. While the
 * models are unreadable, each detectFaces call re-reads the configured paths and retries
 * initialization with the settings saved by the last initDetector call.
 */
package com.zalsaza.facedetection;

import android.content.Context;

import com.bralevex.Venus;
import com.zalsaza.common.EncodeConfig;
import com.zalsaza.toolbox.asset.FileUtils;
import com.zalsaza.toolbox.capture.CameraInfoContainer.CameraInfo;
import com.zalsaza.toolbox.log.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

public class FaceDetectionWrapper {
    private static final String TAG = "VenusFaceDetectionWrapper";

    private String[] modelPaths = null;
    /**
     * Handle returned by Venus.createFaceCpu; -1 means no detector exists.
     */
    private int detectorId = -1;
    private boolean detectWithGPU = false;
    private AtomicBoolean initialized = new AtomicBoolean(false);

    private boolean modelValid = true;
    /**
     * Mode saved by initDetector; 0 selects the accelerometer-based orientation path in
     * detectFaces, and -1 means initDetector has not run.
     */
    private int detectMode = -1;
    /**
     * Allocated only after a detector is created and then reused for every frame, so each
     * detectFaces call returns the same object, which the next call overwrites.
     */
    private Venus.VN_FaceFrameDataArr frameDataArr = null;

    public FaceDetectionWrapper(Context context) {
        modelPaths = EncodeConfig.getInstance().getExtraArgs();
        if (modelPaths == null) {
            Logger.warn(TAG, "Paths of venus face detection model is null.");
            // Falls back to seven files named model0.vnmodel through model6.vnmodel in the app
            // files directory.
            modelPaths = new String[7];
            String cachePath = context.getApplicationContext().getFilesDir().getPath();
            int pathNum = modelPaths.length;
            for (int i = 0; i < pathNum; i++) {
                modelPaths[i] = cachePath + String.format("/model%d.vnmodel", i);
                Logger.warn(TAG, "Use default Path: " + modelPaths[i]);
            }
        }
        modelValid = checkModelPaths(modelPaths);
    }

    /**
     * Stops at the first unreadable path; an empty array passes.
     */
    private boolean checkModelPaths(String[] modelPaths) {
        for (String path : modelPaths) {
            if (!FileUtils.isReadable(path)) {
                Logger.e(TAG, "invalid face detection model path: " + path);
                return false;
            }
        }
        return true;
    }

    /**
     * Does nothing once the models are valid. Otherwise it re-reads the configured paths and, if
     * every one is readable, adopts them and retries initDetector with the flag and mode from the
     * last call, or false and -1 if it never ran.
     */
    private void reloadModelPaths() {
        if (!modelValid) {
            String[] faceModelPaths = EncodeConfig.getInstance().getExtraArgs();
            if (faceModelPaths != null) {
                modelValid = checkModelPaths(faceModelPaths);
                if (modelValid) {
                    modelPaths = faceModelPaths;
                    initDetector(detectWithGPU, detectMode);
                }
            }
        }
    }

    /**
     * Returns at once after a successful setup. The flag and mode are stored before the model
     * check so that a later reload can retry with them.
     */
    public void initDetector(boolean detectWithGPU, int mode) {
        if (initialized.get()) {
            return;
        }
        this.detectWithGPU = detectWithGPU;
        detectMode = mode;
        if (!modelValid) {
            return;
        }

        // The GPU branch creates nothing, so detectorId stays -1 and setup ends in the failure
        // branch below.
        if (detectWithGPU) {
            Logger.warn(TAG, "The GPU face detection is currently not supported.");
        } else {
            detectorId = Venus.createFaceCpu(modelPaths, mode);
            if (detectorId != -1) {
                frameDataArr = new Venus.VN_FaceFrameDataArr();
            }
        }

        if (detectorId == -1) {
            Logger.error(TAG, "face detection initialize failed!");
            return;
        }
        Venus.allowFaceAttribute(detectorId, true);
        initialized.set(true);
        Logger.info(TAG, "init face detection with mode: " + mode);
        Logger.info(TAG, "init face detection=" + detectorId + ",detectWithGPU=" + detectWithGPU);
    }

    /**
     * Returns null while no detector exists, otherwise the shared result array filled for this
     * frame.
     */
    public Venus.VN_FaceFrameDataArr detectFaces(byte[] image, int width, int height, int imageStride, CameraInfo cameraInfo, int inputOrientation) {
        reloadModelPaths();
        if (!initialized.get()) {
            return frameDataArr;
        }
        if (detectMode == 0) {
            // For an unmirrored camera, directions 0 and 2 are swapped and 1 and 3 pass through; a
            // mirrored camera uses the direction as it is.
            int direction = Accelerometer.getDirection();
            boolean mirror = cameraInfo.isMirror();
            int imageOrientation = 0;
            if (!mirror && direction == 0) {
                imageOrientation = 2;
            } else if (mirror || direction != 2) {
                imageOrientation = direction;
            }

            //竖屏和横屏图像face sdk需要反向？
            if ((cameraInfo.mDisplayRotation == 270 && (imageOrientation & 0x1) == 1) ||
                    (cameraInfo.mDisplayRotation == 90 && (imageOrientation & 0x1) == 0)) {
                // XOR with 2 turns the orientation by half a turn (0 to 2, 1 to 3); for example,
                // an unmirrored direction 1 on a display rotated 270 stays 1, which is odd, so 3
                // is passed on.
                imageOrientation = imageOrientation ^ 0x2;
            }
            // Height and width go in the reverse order of the applyFaceCpu call below.
            Venus.applyFaceCpu2(detectorId, imageStride, imageOrientation, height, width, image, frameDataArr);
            Venus.processFaceResult(frameDataArr, mirror, direction);
        } else {
            // Other modes use the caller's orientation and post-process without mirroring, with
            // direction 1.
            Venus.applyFaceCpu(detectorId, imageStride, inputOrientation, width, height, image, frameDataArr);
            Venus.processFaceResult(frameDataArr, false, 1);
        }
        return frameDataArr;
    }
}
