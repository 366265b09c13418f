/*
 * Contract for driving a single camera: opening and closing it, binding a preview texture and a
 * data callback, controlling zoom, flash, focus and metering, and taking pictures. CameraBase
 * implements part of it by forwarding to its own abstract methods.
 */
package com.zalsaza.toolbox.camera;

import android.graphics.SurfaceTexture;

import com.zalsaza.api.config.TakePictureConfig;
import com.zalsaza.api.config.TakePictureParam;
import com.zalsaza.api.videorecord.CameraDataUtils;

/**
 * One camera (one facing) as the camera dominates drive it.
 */
public interface CameraDevice2 {
    /**
     * @return the open's link id
     */
    long open(CameraDataUtils.CameraSettings settings);

    void close();

    boolean isOpen();

    int getCameraCount();

    void startPreview(SurfaceTexture surfaceTexture);

    void setPreviewTexture(SurfaceTexture surfaceTexture);

    void setCameraDataCallback(CameraDataCallback callback);

    void setZoom(int zoom);

    int getZoom();

    int getMaxZoom();

    boolean setFlashMode(CameraDataUtils.FlashMode flashMode);

    void setAutoFocus(boolean autoFocus);

    void setFrontVideoMirror(boolean mirror);

    void autoFocus(AutoFocusCallback callback);

    /**
     * The order is height before width here, the reverse of CameraBase.startFocusAndMetering.
     */
    void setFocusAndMetering(float x, float y, int viewHeight, int viewWidth, boolean needAE);

    void cancelFocusAndMetering();

    void takePicture(TakePictureParam param);

    void setTakePictureConfig(TakePictureConfig config);
}
