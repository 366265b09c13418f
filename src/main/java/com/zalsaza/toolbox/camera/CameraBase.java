/*
 * Abstract base of the camera implementations. It keeps the state they share (camera info,
 * requested preview size and rotation, resolution and flash modes, focus settings, take-picture
 * config) and implements part of CameraDevice2 by forwarding to abstract methods each subclass
 * supplies. open goes to openCamera, isOpen to isCameraOpened, startPreview to setPreviewTexture,
 * and setFocusAndMetering to startFocusAndMetering with its size arguments reordered. Listeners
 * and callbacks are held through WeakReference, so this class does not keep them alive, and a
 * get() on any of them can return null.
 */
package com.zalsaza.toolbox.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;

import com.zalsaza.api.config.TakePictureConfig;
import com.zalsaza.api.videorecord.CameraDataUtils;
import com.zalsaza.toolbox.capture.CameraInfoContainer.CameraInfo;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * State shared by the camera implementations (the open camera's info, the requested preview
 * size and rotation, the take-picture config and the listeners, held weakly) and the
 * CameraDevice2 calls expressed through the implementation's own ones.
 */
public abstract class CameraBase implements CameraDevice2 {
    /**
     * Static, so a single counter serves every instance of every subclass; AtomicInteger lets
     * callers on different threads increment it without taking mLock.
     */
    protected static final AtomicInteger cameraLinkIdCounter = new AtomicInteger(0);

    protected final Object mLock = new Object();
    protected final Context mContext;
    protected final CameraInfo mCameraInfo = new CameraInfo();
    protected WeakReference<CameraEventListener> cameraEventListenerRef;
    /**
     * These start as references to null rather than as null references, so get() can be called
     * before any callback is set and simply returns null.
     */
    protected WeakReference<CameraDataCallback> cameraDataCallbackRef = new WeakReference<>(null);
    protected WeakReference<AutoFocusCallback> autoFocusCallbackRef = new WeakReference<>(null);

    protected int previewWidth;
    protected int previewHeight;
    protected int mDisplayRotation;
    protected CameraDataUtils.CameraResolutionMode resolutionMode = CameraDataUtils.CameraResolutionMode.CAMERA_RESOLUTION_PRECISE_MODE;
    protected CameraDataUtils.FlashMode flashMode = CameraDataUtils.FlashMode.FlashOff;
    /**
     * Half the side of the focus and metering square, in sensor pixels.
     */
    protected int focusAreaHalfSize = 100;
    protected boolean autoFocusEnabled = true;
    protected boolean frontVideoMirror = false;

    protected boolean mIsTakePictureMode = false;
    protected TakePictureConfig mTakePictureConfig;
    protected ExecutorService mSingleThreadExecutor;

    /**
     * Only the facing is written into the camera info here; the rest of mCameraInfo keeps its
     * defaults.
     */
    protected CameraBase(Context context, CameraDataUtils.CameraFacing facing, CameraEventListener listener) {
        mContext = context;
        mCameraInfo.setCameraFacing(facing);
        cameraEventListenerRef = new WeakReference<>(listener);
    }

    public abstract long openCamera(CameraDataUtils.CameraSettings settings);

    public abstract boolean isCameraOpened();

    public abstract void startFocusAndMetering(float x, float y, int width, int height, boolean needAE);

    public abstract void setAutoWhiteBalance(boolean enable);

    public abstract void setExposeEnabled(boolean enableExpose);

    @Override
    public long open(CameraDataUtils.CameraSettings settings) {
        return openCamera(settings);
    }

    @Override
    public boolean isOpen() {
        return isCameraOpened();
    }

    @Override
    public void startPreview(SurfaceTexture surfaceTexture) {
        setPreviewTexture(surfaceTexture);
    }

    @Override
    public void setCameraDataCallback(CameraDataCallback callback) {
        cameraDataCallbackRef = new WeakReference<>(callback);
    }

    @Override
    public void setAutoFocus(boolean autoFocus) {
        autoFocusEnabled = autoFocus;
    }

    @Override
    public void setFrontVideoMirror(boolean mirror) {
        frontVideoMirror = mirror;
    }

    @Override
    public void autoFocus(AutoFocusCallback callback) {
        // Only stores the callback, weakly; no focus run is started here.
        autoFocusCallbackRef = new WeakReference<>(callback);
    }

    @Override
    public void setFocusAndMetering(float x, float y, int viewHeight, int viewWidth, boolean needAE) {
        // The interface takes viewHeight before viewWidth, while startFocusAndMetering takes width
        // before height. The swap here keeps the two consistent, so reordering either parameter
        // list would misplace the focus point.
        startFocusAndMetering(x, y, viewWidth, viewHeight, needAE);
    }

    /**
     * A config switches the camera to take-picture mode; null switches it back.
     */
    @Override
    public void setTakePictureConfig(TakePictureConfig config) {
        mTakePictureConfig = config;
        // The mode flag is derived from config in this same call, so the two agree as long as
        // neither is written elsewhere.
        mIsTakePictureMode = config != null;
    }
}
