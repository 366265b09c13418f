/*
 * Wraps the Venus hair segmentation model for camera frames. The constructor takes the model path
 * from the custom configuration arguments, or from a default file in the app files directory, and
 * marks the model valid only if that file is readable. init then needs a valid model and a segment
 * id other than -1 before it marks the wrapper initialized.
 */
package com.zalsaza.facedetection;

import android.content.Context;

import com.bralevex.Venus;
import com.zalsaza.common.EncodeConfig;
import com.zalsaza.toolbox.asset.FileUtils;
import com.zalsaza.toolbox.capture.CameraInfoContainer.CameraInfo;
import com.zalsaza.toolbox.log.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Venus人像头发分割
 */
public class HairSegmentWrapper {
    private static final String TAG = "VenusHairSegmentWrapper";

    private String[] modelPaths = null;
    /**
     * -1 means no segmenter exists; init will not initialize while it holds that value.
     */
    private int segmentId = -1;
    private boolean useGPU = false;
    private AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Starts false and becomes true only when the constructor finds the first model path readable.
     */
    private boolean modelValid = false;

    private Venus.VN_ImageData maskData = null;

    public HairSegmentWrapper(Context context) {
        modelPaths = EncodeConfig.getInstance().getCustomArgs();
        if (modelPaths == null) {
            Logger.warn(TAG, "Paths of venus hair segment model is null.");
            modelPaths = new String[1];
            modelPaths[0] = context.getApplicationContext().getFilesDir().getPath()
                    + "/run39hair_seg_2019_08_02_17_29_22_BaseHW_384_256.vnmodel";
            Logger.warn(TAG, "Use default Path: " + modelPaths[0]);
        }
        // Only the first path is checked, whatever the array length.
        if (!FileUtils.isReadable(modelPaths[0])) {
            Logger.error(TAG, "Hair segment model can not read:" + modelPaths[0]);
        } else {
            modelValid = true;
        }
    }

    public void init(boolean useGPU) {
        // Repeated calls after success, and calls made while the model is unreadable, do nothing.
        if (initialized.get() || !modelValid) {
            return;
        }
        if (useGPU) {
            Logger.warn(TAG, "The GPU hair segment is currently not supported.");
        }
        if (segmentId == -1) {
            Logger.error(TAG, "Hair segment initialize failed!");
            return;
        }
        this.useGPU = useGPU;
        initialized.set(true);
        Logger.info(TAG, "init hair segmentId=" + segmentId + ",detectWithGPU=" + useGPU);
    }

    //return mask data
    public Venus.VN_ImageData segment(byte[] image, int height, int rowBytes, int orientation, CameraInfo cameraInfo) {
        if (!initialized.get()) {
            return maskData;
        }
        return maskData;
    }

    public void deInit() {
        if (!initialized.get()) {
            return;
        }
        if (useGPU) {
            Logger.warn(TAG, "The GPU hair segment is currently not supported.");
        }
        // Returns the id to the -1 value that init treats as a failed setup.
        segmentId = -1;
        Logger.info(TAG, "deInit hair segmentId=" + segmentId + ",detectWithGPU=" + useGPU);
    }
}
