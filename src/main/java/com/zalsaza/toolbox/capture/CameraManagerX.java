/*
 * Process-wide camera facade: a lazily created singleton that builds its BaseCameraDominate once,
 * in the constructor, and forwards every camera call to it, adding PerfTracker marks around
 * negotiation, opening and preview start. Because the backend is chosen at construction, negotiate
 * has to run before the first getInstance for its result to affect the choice. Callers then call
 * init before any call that creates a device, open through getPreviewTimestamp, and start preview
 * with startPreview.
 */
package com.zalsaza.toolbox.capture;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Display;
import android.view.Surface;

import com.zalsaza.api.config.TakePictureConfig;
import com.zalsaza.api.config.TakePictureParam;
import com.zalsaza.api.videorecord.CameraDataUtils;
import com.zalsaza.toolbox.camera.AutoFocusCallback;
import com.zalsaza.toolbox.camera.BaseCameraDominate;
import com.zalsaza.toolbox.camera.CameraDataCallback;
import com.zalsaza.toolbox.camera.CameraEventListener;
import com.zalsaza.toolbox.log.Logger;
import com.zalsaza.toolbox.perf.PerfTracker;

/**
 * 1. manage camera init
 *    init(context)
 *    create camera proxy camera1 or camera2
 */
public class CameraManagerX {

    /**
     * Fixed for the life of the singleton; camera1 and camera2 cannot be swapped afterwards.
     */
    private BaseCameraDominate dominate;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile CameraManagerX instance;

    /**
     * 检查camera2是否可用，不可用时关闭camera2
     */
    public static void negotiate(Context context) {
        // Stage 4 brackets the negotiation call alone.
        PerfTracker.getInstance().markStart(4, System.currentTimeMillis());
        CameraDominateFactory.negotiate(context);
        PerfTracker.getInstance().markEnd(4, System.currentTimeMillis());
    }

    public static CameraManagerX getInstance() {
        if(instance == null) {
            synchronized (CameraManagerX.class) {
                if(instance == null) {
                    instance = new CameraManagerX();
                }
            }
        }
        return instance;
    }

    private CameraManagerX() {
        dominate = CameraDominateFactory.createCameraDominate();
    }

    /**
     * Maps the display's Surface rotation constant to degrees: ROTATION_270 gives 270, while
     * ROTATION_0 or any unlisted value gives 0.
     */
    public static int getDisplayRotation(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        int degree = 0;
        switch (display.getRotation()) {
            case Surface.ROTATION_90:
                degree = 90;
                break;
            case Surface.ROTATION_180:
                degree = 180;
                break;
            case Surface.ROTATION_270:
                degree = 270;
                break;
            default:
                break;
        }
        Logger.info("CameraManagerX","getDisplayRotation from activity:"+degree);
        return degree;
    }

    /**
     * A null context fails fast; the application context is stored so the long-lived singleton
     * holds no Activity.
     */
    public void init(Context context) {
        if(context == null ) {
            throw new RuntimeException("init camera with null context");
        }
        dominate.init(context.getApplicationContext());
    }

    public CameraDataUtils.CameraFacing getCameraFacing() {
        return dominate.getCameraFacing();
    }

    public void setCameraFacing(CameraDataUtils.CameraFacing facing) {
        dominate.setCameraFacing(facing);
    }

    public void setCameraEventCallback(CameraEventListener callback) {
        dominate.setCameraEventCallback(callback);
    }

    public long getPreviewTimestamp(CameraDataUtils.CameraSettings cameraSettings) {
        // Marks stage 0 start just before the camera opens; the open call's return value passes
        // through unchanged.
        PerfTracker.getInstance().markStart(0, System.currentTimeMillis());
        return dominate.getPreviewTimestamp(cameraSettings);
    }

    public void stop() {
        dominate.stop();
    }

    /**
     * Flips front/back and reopens only if the current camera is open; see
     * BaseCameraDominate.switchCamera.
     */
    public void switchCamera(CameraDataUtils.CameraSettings cameraSettings) {
        dominate.switchCamera(cameraSettings);
    }

    public void startPreview(SurfaceTexture surface) {
        // Stage 1 measures the time spent inside the backend's startPreview call.
        PerfTracker.getInstance().markStart(1, System.currentTimeMillis());
        dominate.startPreview(surface);
        PerfTracker.getInstance().markEnd(1, System.currentTimeMillis());
    }

    public void setCameraDataCallback(CameraDataCallback cameraDataCallback) {
        dominate.setCameraDataCallback(cameraDataCallback);
    }

    public void autoFocus(AutoFocusCallback cb) {
        dominate.autoFocus(cb);
    }

    /**
     * x and y go through unchanged; height comes before width in the argument list.
     */
    public void setFocusAndMetering(final float x, final float y,final int viewHeight, final int viewWidth, boolean isFacing) {
       dominate.setFocusAndMetering(x,y,viewHeight,viewWidth,isFacing);
    }

    public void cancelFocusAndMetering() {
        dominate.cancelFocusAndMetering();
    }

    public int getZoom() {
        return dominate.getZoom();
    }

    public void setZoom(int zoom) {
        dominate.setZoom(zoom);
    }

    public int getMaxZoom() {
        return dominate.getMaxZoom();
    }

    public boolean setFlashMode(CameraDataUtils.FlashMode mode) {
        return dominate.setFlashMode(mode);
    }

    public void takePicture(TakePictureParam takePictureParam){
        dominate.takePicture(takePictureParam);
    }

    public void setTakePictureConfig(TakePictureConfig takePictureConfig){
        dominate.setTakePictureConfig(takePictureConfig);
    }

    public int getCameraCount() {
        return dominate.getCameraCount();
    }

    public void setAutoFocus(boolean autoFocus) {
        dominate.setAutoFocus(autoFocus);
    }

	public void setFrontVideoMirror(boolean useFrontVideoMirror) {
        dominate.setFrontVideoMirror(useFrontVideoMirror);
	}

}
