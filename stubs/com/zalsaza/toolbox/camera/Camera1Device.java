package com.zalsaza.toolbox.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;

import com.zalsaza.api.config.TakePictureParam;
import com.zalsaza.api.videorecord.CameraDataUtils;

/**
 * Stand-in for the engine's device on the old camera API (a camera device, which is not
 * rebuilt here): it has no camera to open, so an open reports failure to the listener and the
 * other calls find nothing to act on.
 */
public class Camera1Device extends CameraBase {
    public Camera1Device(Context context, CameraDataUtils.CameraFacing facing, CameraEventListener listener) {
        super(context, facing, listener);
    }

    @Override
    public long openCamera(CameraDataUtils.CameraSettings settings) {
        CameraEventListener listener = cameraEventListenerRef.get();
        if (listener != null) {
            listener.onCameraOpenFail(mCameraInfo.getCameraFacing(), "No camera available");
        }
        return -1;
    }

    @Override
    public boolean isCameraOpened() {
        return false;
    }

    @Override
    public void close() {
    }

    @Override
    public int getCameraCount() {
        return 0;
    }

    @Override
    public void setPreviewTexture(SurfaceTexture surfaceTexture) {
    }

    @Override
    public void setZoom(int zoom) {
    }

    @Override
    public int getZoom() {
        return 0;
    }

    @Override
    public int getMaxZoom() {
        return 0;
    }

    @Override
    public boolean setFlashMode(CameraDataUtils.FlashMode flashMode) {
        this.flashMode = flashMode;
        return false;
    }

    @Override
    public void startFocusAndMetering(float x, float y, int width, int height, boolean needAE) {
    }

    @Override
    public void cancelFocusAndMetering() {
    }

    @Override
    public void setAutoWhiteBalance(boolean enable) {
    }

    @Override
    public void setExposeEnabled(boolean enableExpose) {
    }

    @Override
    public void takePicture(TakePictureParam param) {
    }
}
