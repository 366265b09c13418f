/*
 * Runs a camera through the camera2 API so that one repeating preview request feeds both a display
 * texture and an ImageReader whose YUV frames go to a data callback. openCamera, holding the
 * inherited mLock, picks a camera id, chooses preview and picture sizes, creates the ImageReader
 * and asks CameraManager to open the device. The rest is asynchronous: onOpened stores the device
 * and, like setPreviewTexture, tries createCaptureSession, which succeeds only once both the
 * device and a texture exist. When the session is configured, the repeating request starts. Zoom,
 * flash, focus, metering and white-balance setters edit the shared captureRequestBuilder and
 * restart that request.
 */
package com.zalsaza.toolbox.camera;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.MeteringRectangle;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.util.Range;
import android.util.Size;
import android.view.Surface;

import com.zalsaza.api.config.TakePictureConfig;
import com.zalsaza.api.config.TakePictureParam;
import com.zalsaza.api.videorecord.CameraDataUtils;
import com.zalsaza.facedetection.FaceDetectManager;
import com.zalsaza.toolbox.camera2.Camera2Utils;
import com.zalsaza.toolbox.log.Logger;
import com.zalsaza.toolbox.perf.PerfTracker;
import com.zalsaza.toolbox.perf.StopWatch;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Camera2 implementation of CameraBase. Callers hold mLock for every field they touch, except the
 * frame listener, which fills yuvBuffer without it.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class Camera2Impl extends CameraBase {
    /**
     * Taken from the context's CAMERA_SERVICE in the constructor and used to list, inspect and
     * open cameras.
     */
    private CameraManager cameraManager = null;

    /**
     * Non-null from onOpened until close, onDisconnected or onError clears it. isCameraOpened
     * reports exactly this.
     */
    private CameraDevice cameraDevice = null;
    /**
     * Assigned in onConfigured and cleared by closeCaptureSession or by the session's onClosed.
     * While it is null, updateRepeatingRequest does nothing.
     */
    private CameraCaptureSession captureSession = null;
    /**
     * Replaced on every createCaptureSession, so earlier builder settings are lost. The setters
     * for zoom, focus and white balance return early while it is null; only flash mode is kept in
     * a field and reapplied in onConfigured.
     */
    private CaptureRequest.Builder captureRequestBuilder = null;
    /**
     * Set by chooseCamera for the selected id. Later size, fps, focus and zoom queries read it.
     */
    private CameraCharacteristics cameraCharacteristics = null;

    /**
     * Surface wrapped around the current preview texture. It is released when another texture
     * replaces it.
     */
    private Surface previewSurface = null;
    /**
     * Held weakly, so this class does not keep the texture alive. createCaptureSession gives up if
     * the texture has been collected.
     */
    private WeakReference<SurfaceTexture> previewTextureRef = new WeakReference<SurfaceTexture>(null);

    /**
     * Receives YUV_420_888 frames at the preview size as the session's second output.
     */
    private ImageReader imageReader = null;

    /**
     * Passed into readImageBytes on each frame and replaced by its return value. The data callback
     * receives this same array.
     */
    private byte[] yuvBuffer = null;

    private String cameraId;

    /**
     * Both lists are cleared and refilled from the stream configuration map on each open.
     */
    private ArrayList<CameraDataUtils.Resolution> previewSizes = new ArrayList<CameraDataUtils.Resolution>();
    private ArrayList<CameraDataUtils.Resolution> pictureSizes = new ArrayList<CameraDataUtils.Resolution>();

    private CameraDataUtils.Resolution previewSize = null;
    private CameraDataUtils.Resolution pictureSize = null;
    /**
     * Target frame-rate range applied in onConfigured. It stays null if the camera reports no
     * ranges.
     */
    private Range<Integer> fpsRange = null;
    /**
     * Minimum hardware level passed to Camera2Utils.isHardwareLevelSupported when picking a
     * camera.
     */
    private int hardwareLevel;

    public Camera2Impl(Context context, CameraDataUtils.CameraFacing facing, CameraEventListener cameraEventListener, int hardwareLevel) {
        super(context, facing, cameraEventListener);
        cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        this.hardwareLevel = hardwareLevel;
    }

    @Override
    public long openCamera(CameraDataUtils.CameraSettings scp) {
        StopWatch stopWatch = new StopWatch();
        Logger.info("Camera2ObjectImpl", "[Camera] open camera, expectWidth=" + scp.previewWidth + " expectHeight=" + scp.previewHeight + ", displayRotation=" + scp.mDisplayRotation + ", resolutionMode=" + scp.resolutionMode);
        synchronized (mLock) {
            // Leftovers from an earlier open are torn down first. If close could not null them
            // (its errors are swallowed), the open is refused.
            if (captureSession != null || cameraDevice != null || imageReader != null) {
                close();
                if (captureSession != null || cameraDevice != null || imageReader != null) {
                    Logger.error("Camera2ObjectImpl", "camera already initialized, should release first!");
                    return -1;
                }
            }
            // A fresh request builder carries no crop region, so the stored zoom is reset to
            // match.
            zoomValue = 0;
            // Set before the device is requested, so onOpened accepts it. A close in between
            // clears the flag, and the late device is then closed.
            isOpening.set(true);
            try {
                if (!chooseCamera()) {
                    Logger.error("Camera2ObjectImpl", "can not choose camera by facing!");
                    return -1;
                }

                // These must be stored before the size choice, because chooseBestPreviewSize and
                // updateCameraInfo read the fields, not scp.
                previewWidth = scp.previewWidth;
                previewHeight = scp.previewHeight;
                mDisplayRotation = scp.mDisplayRotation;
                resolutionMode = scp.resolutionMode;

                StreamConfigurationMap map = cameraCharacteristics.get(
                        CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                if (map == null) {
                    Logger.error("Camera2ObjectImpl", "Failed to get configuration map: " + cameraId);
                    return -1;
                }
                chooseBestPreviewSize(map);
                // A zero dimension from the chooser means no usable preview size was found.
                if (previewSize.mWidth == 0 || previewSize.mHeight == 0) {
                    Logger.error("Camera2ObjectImpl", "No preview size for facing:" + mCameraInfo.getCameraFacing());
                    return -1;
                }
                chooseBestPictureSize(map);
                // Must follow chooseBestPreviewSize, because the reader is sized from previewSize.
                setupImageReader();

                // Sets fpsRange now, so it is ready when onConfigured applies it to the first
                // repeating request.
                updateFpsRange();
                if (!openCameraDevice()) {
                    Logger.error("Camera2ObjectImpl", "open camera failed for facing:" + mCameraInfo.getCameraFacing());
                    return -1;
                }
                // Runs right after the open request, before onOpened, so camera info is ready for
                // the listener call below.
                updateCameraInfo();

                Logger.info("Camera2ObjectImpl", "openCamera success!!!, " + mCameraInfo.toString());
            } catch (Throwable ex) {
                // Any throwable, including a SecurityException from openCamera, marks the camera
                // closed and is reported to the listener as an open failure.
                Logger.error("Camera2ObjectImpl", "[exception] openCamera error! " + ex);
                cameraDevice = null;
                mCameraInfo.cameraState = CameraDataUtils.CameraState.CameraStateClosed;
                CameraEventListener listener = cameraEventListenerRef.get();
                if (listener != null) {
                    listener.onCameraOpenFail(mCameraInfo.getCameraFacing(), "Unable to open camera");
                }
                return -1;
            }
        }

        Logger.info(this, "[camera] open camera2 cost:  " + stopWatch.getElapsed());
        CameraEventListener listener = cameraEventListenerRef.get();
        if (listener != null) {
            listener.onCameraPreviewParameter(mCameraInfo.getCameraFacing(), mCameraInfo);
        }
        // Callers use this id to tell this open apart from others. It is -1 on every failure path
        // above.
        return mCameraInfo.getOpenId();
    }

    /**
     * Maps this code's facing enum to camera2 LENS_FACING values. chooseCamera uses it in both
     * directions.
     */
    private static final HashMap<CameraDataUtils.CameraFacing, Integer> facingToLensFacing = new HashMap<CameraDataUtils.CameraFacing, Integer>();

    static {
        facingToLensFacing.put(CameraDataUtils.CameraFacing.FacingBack, CameraCharacteristics.LENS_FACING_BACK);
        facingToLensFacing.put(CameraDataUtils.CameraFacing.FacingFront, CameraCharacteristics.LENS_FACING_FRONT);
    }

    /**
     * Collects SurfaceTexture output sizes and lets Camera2Utils pick one for the requested size,
     * display rotation and resolution mode, with a 0.05 tolerance. It returns true in every case,
     * so openCamera checks for a zero-sized result instead.
     */
    private boolean chooseBestPreviewSize(StreamConfigurationMap map) {
        collectPreviewSizes(map);
        CameraDataUtils.Resolution afterChoice = Camera2Utils.chooseBestPreviewSize(mDisplayRotation, previewWidth, previewHeight, 0.05, previewSizes, resolutionMode);
        previewSize = new CameraDataUtils.Resolution(afterChoice);

        return true;
    }

    /**
     * Picture size is chosen only in take-picture mode with a config. SET_RESOLUTION picks the
     * JPEG size closest to the configured width and height; any other type matches the configured
     * aspect ratio within 0.05. The single-thread executor created here is shut down in close.
     */
    private boolean chooseBestPictureSize(StreamConfigurationMap map) {
        collectPictureSizes(map);
        if (mIsTakePictureMode && mTakePictureConfig != null) {
            CameraDataUtils.Resolution pictureSizeRealResolution;
            if (mTakePictureConfig.mResolutionSetType == TakePictureConfig.ResolutionSetType.SET_RESOLUTION) {
                pictureSizeRealResolution = Camera2Utils.findClosestPictureSize(mDisplayRotation, mTakePictureConfig.mWidth, mTakePictureConfig.mHeight, pictureSizes, 0.05, false);
            } else {
                pictureSizeRealResolution = Camera2Utils.chooseSizeByAspectRatio(pictureSizes, mTakePictureConfig.mAspectRatio, 0.05);
            }
            pictureSize =new CameraDataUtils.Resolution(pictureSizeRealResolution);
            Logger.info("Camera2ObjectImpl", "setPictureSize " + pictureSizeRealResolution.mWidth + "x" + pictureSizeRealResolution.mHeight);
            mSingleThreadExecutor = Executors.newSingleThreadExecutor();
        }

        return true;
    }

    /**
     * Takes the last range the camera reports. For example, ranges [15,15], [15,30], [30,30] give
     * [30,30]. The range is also copied into mCameraInfo.fpsRange. If the array is empty, fpsRange
     * is left unchanged.
     */
    private void updateFpsRange() {
        Range<Integer>[] fpsRanges = cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
        if (fpsRanges.length > 0) {
            // use the last available range
            mCameraInfo.fpsRange[0] = fpsRanges[fpsRanges.length - 1].getLower();
            mCameraInfo.fpsRange[1] = fpsRanges[fpsRanges.length - 1].getUpper();
            fpsRange = new Range<Integer>(mCameraInfo.fpsRange[0], mCameraInfo.fpsRange[1]);
        }
    }

    /**
     * Closes any earlier reader, so only one reader is bound to the session.
     */
    private void setupImageReader() {
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
        // At most three images can be held at once. The listener closes each image after its
        // callback, so the reader keeps getting free slots.
        imageReader = ImageReader.newInstance(previewSize.mWidth, previewSize.mHeight, ImageFormat.YUV_420_888, 3);
        // With a null handler, ImageReader delivers frames on the looper of the calling thread.
        imageReader.setOnImageAvailableListener(imageAvailableListener, null);
    }

    /**
     * Fills mCameraInfo after the device request. A display orientation of -1 from Camera2Utils
     * leaves the previous value in place.
     */
    private void updateCameraInfo() {
        mCameraInfo.sensorOrientation = cameraCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        int displayOrientation = Camera2Utils.computeDisplayOrientation(mDisplayRotation, mCameraInfo);
        if (displayOrientation != -1) {
            mCameraInfo.displayOrientation = displayOrientation;
            Logger.info("Camera2ObjectImpl", "[Camera] mDisplayOrientation=" + mCameraInfo.displayOrientation);
        }

        mCameraInfo.cameraWidth = previewSize.mWidth;
        mCameraInfo.cameraHeight = previewSize.mHeight;


        Logger.info("Camera2ObjectImpl", "openCamera width:" + mCameraInfo.cameraWidth + ", height:" + mCameraInfo.cameraHeight + ", displayRotation:" + mDisplayRotation);
        // At display rotation 0 or 180, a wider-than-tall preview size is swapped. For example,
        // 1280x720 is reported as 720x1280.
        if ((mDisplayRotation == 0 || mDisplayRotation == 180) && mCameraInfo.cameraWidth > mCameraInfo.cameraHeight) {
            int mCameraSizeTmpWidth = mCameraInfo.cameraWidth;
            int mCameraSizeTmpHeith = mCameraInfo.cameraHeight;
            mCameraInfo.cameraWidth = mCameraSizeTmpHeith;
            mCameraInfo.cameraHeight = mCameraSizeTmpWidth;
            Logger.info("Camera2ObjectImpl", "landscape view, so switch width with width:" + mCameraInfo.cameraWidth + ", height:" + mCameraInfo.cameraHeight + ", displayRotation:" + mDisplayRotation);
        }
        mCameraInfo.mDisplayRotation = mDisplayRotation;
        mCameraInfo.resolutionMode = resolutionMode;
        // Each successful open takes the next value of the shared counter as its link id.
        mCameraInfo.setCameraLinkID(cameraLinkIdCounter.addAndGet(1));
    }


    @SuppressWarnings("MissingPermission")
    private boolean openCameraDevice() {
        try {
            cameraManager.openCamera(cameraId, deviceStateCallback, null);
        } catch (CameraAccessException ex) {
            Logger.error("Camera2ObjectImpl", "Failed to open camera:" + cameraId + ", ex:" + ex.getMessage());
            return false;
        }

        return true;
    }

    /**
     * Called from both setPreviewTexture and onOpened. It succeeds only on the call that finds the
     * device, the surface, the reader and a live texture all present.
     */
    private void createCaptureSession() {
        // If we're not in a state where we can start the session, wait.
        if (!isCameraOpened() || previewSurface == null || imageReader == null) {
            return;
        }
        SurfaceTexture tex = previewTextureRef.get();
        if (tex == null) {
            return;
        }
        // Sizes the texture's buffers to the preview size, so the display and the ImageReader get
        // frames of the same dimensions.
        tex.setDefaultBufferSize(previewSize.mWidth, previewSize.mHeight);
        try {
            // The builder targets both surfaces, so every preview frame reaches the display and
            // the frame callback.
            captureRequestBuilder = cameraDevice.createCaptureRequest(
                    CameraDevice.TEMPLATE_PREVIEW);
            captureRequestBuilder.addTarget(previewSurface);
            captureRequestBuilder.addTarget(imageReader.getSurface());
            List<Surface> outputSurfaces = Arrays.asList(previewSurface, imageReader.getSurface());
            // Asynchronous: onConfigured later stores the session and starts the repeating
            // request.
            cameraDevice.createCaptureSession(outputSurfaces, sessionStateCallback, null);

        } catch (CameraAccessException ex) {
            Logger.error("Camera2ObjectImpl", "Failed to start camera session:" + ex.getMessage());
        } catch (IllegalArgumentException ex) {
            Logger.error("Camera2ObjectImpl", "Failed to start camera session:" + ex.getMessage());
        } catch (Exception ex) {
            Logger.error("Camera2ObjectImpl", "Failed to start camera session:" + ex.getMessage());
        }
    }

    /**
     * Closing here triggers the session's onClosed. That callback finds captureSession already
     * null and leaves it alone.
     */
    private void closeCaptureSession() {
        if (captureSession != null) {
            captureSession.close();
            captureSession = null;
        }
    }

    /**
     * The first pass takes the first camera id that meets the hardware level and has the requested
     * lens facing. Otherwise it falls back to the first id, which must also meet the hardware
     * level, and rewrites mCameraInfo's facing to match that camera. A lens that is neither front
     * nor back is recorded as FacingBack.
     */
    private boolean chooseCamera() {
        try {
            // Unboxed to int, so the comparison in the loop below compares values.
            int desiredLensFacing = facingToLensFacing.get(mCameraInfo.getCameraFacing());
            String[] list = cameraManager.getCameraIdList();
            if (list.length == 0) {
                Logger.error("Camera2ObjectImpl", "No camera available");
                return false;
            }
            for (String id : list) {
                CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(id);
                if (Camera2Utils.isHardwareLevelSupported(characteristics, hardwareLevel)) {
                    Integer lensFacing = characteristics.get(CameraCharacteristics.LENS_FACING);
                    // A qualifying camera without LENS_FACING ends the whole search with false
                    // instead of moving on to the next id.
                    if (lensFacing == null) {
                        Logger.error("Camera2ObjectImpl", "Unexpected state: LENS_FACING null");
                        return false;
                    }

                    if (lensFacing == desiredLensFacing) {
                        cameraId = id;
                        cameraCharacteristics = characteristics;
                        return true;
                    }
                }
            }
            // no camera with the requested facing: fall back to the first one
            cameraId = list[0];
            cameraCharacteristics = cameraManager.getCameraCharacteristics(cameraId);
            if (!Camera2Utils.isHardwareLevelSupported(cameraCharacteristics, hardwareLevel)) {
                return false;
            }
            Integer lensFacing = cameraCharacteristics.get(CameraCharacteristics.LENS_FACING);
            if (lensFacing == null) {
                Logger.error("Camera2ObjectImpl", "Unexpected state: LENS_FACING null");
                return false;
            }
            for (Map.Entry<CameraDataUtils.CameraFacing, Integer> entry :
                    facingToLensFacing.entrySet()) {
                if (entry.getValue() == lensFacing) {
                    mCameraInfo.setCameraFacing(entry.getKey());
                    return true;
                }
            }
            mCameraInfo.setCameraFacing(CameraDataUtils.CameraFacing.FacingBack);

            return true;
        } catch (CameraAccessException ex) {
            Logger.error("Camera2ObjectImpl", "Failed to get a list of camera devices ex:" + ex.getMessage());
            return false;
        }
    }

    /**
     * Uses the sizes camera2 can stream to a SurfaceTexture, because that is the preview output.
     */
    protected void collectPreviewSizes(StreamConfigurationMap map) {
        previewSizes.clear();
        for (Size size : map.getOutputSizes(SurfaceTexture.class)) {
            previewSizes.add(new CameraDataUtils.Resolution(size.getWidth(), size.getHeight()));
        }
    }

    /**
     * Uses JPEG output sizes as the candidates for still pictures.
     */
    protected void collectPictureSizes(StreamConfigurationMap map) {
        pictureSizes.clear();
        for (Size size : map.getOutputSizes(ImageFormat.JPEG)) {
            pictureSizes.add(new CameraDataUtils.Resolution(size.getWidth(), size.getHeight()));
        }
    }

    @Override
    public void close() {
        Logger.info("Camera2ObjectImpl", "CameraObject.release. cameraFacing=" + mCameraInfo.getCameraFacing());
        synchronized (mLock) {
            try {
                isOpening.set(false);
                closeCaptureSession();
                if (cameraDevice != null) {
                    cameraDevice.close();
                    cameraDevice = null;
                }
                if (imageReader != null) {
                    imageReader.close();
                    imageReader = null;
                }

                mCameraInfo.reset();
                // The executor exists only when chooseBestPictureSize ran in take-picture mode.
                if (mIsTakePictureMode && mSingleThreadExecutor != null) {
                    mSingleThreadExecutor.shutdown();
                }

                Logger.info("Camera2ObjectImpl", "releaseCamera -- done");
            } catch (Throwable ex) {
                Logger.error("Camera2ObjectImpl", "releaseCamera error! " + ex);
            }
        }

        CameraEventListener listener = cameraEventListenerRef.get();
        if (listener != null) {
            listener.onCameraRelease(mCameraInfo.getCameraFacing());
        }
    }

    @Override
    public boolean setFlashMode(CameraDataUtils.FlashMode flashMode) {
        this.flashMode = flashMode;
        synchronized (mLock) {
            boolean applied = applyFlashMode(flashMode, captureRequestBuilder);
            if (applied) {
                updateRepeatingRequest();
            }
            return applied;
        }
    }

    /**
     * FLASH_MODE acts only while AE mode is ON or OFF. So on, auto and red-eye are set through the
     * AE mode, and torch needs AE ON with FLASH_MODE_TORCH. Returns true whenever a builder
     * exists.
     */
    private boolean applyFlashMode(CameraDataUtils.FlashMode flashMode, CaptureRequest.Builder builder) {
        synchronized (mLock) {
            if (builder == null) {
                return false;
            }
            switch (flashMode) {
                case FlashOff: {
                    builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
                    builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
                }
                break;
                case FlashOn: {
                    builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_ALWAYS_FLASH);
                    builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);

                }
                break;
                case FlashTorch: {
                    builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
                    builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
                }
                break;
                case FlashAuto: {
                    builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
                    builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
                }
                break;
                case FlashRedEye: {
                    builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH_REDEYE);
                    builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
                }
                break;
            }
            return true;
        }
    }

    @Override
    public void setPreviewTexture(SurfaceTexture previewTexture) {
        synchronized (mLock) {
            if (previewTextureRef.get() == previewTexture) {
                return;
            }

            if (previewSurface != null) {
                previewSurface.release();
                previewSurface = null;
            }

            previewTextureRef = new WeakReference<>(previewTexture);
            previewSurface = new Surface(previewTexture);
            createCaptureSession();
        }
    }

    //auto focus
    @Override
    public void autoFocus(AutoFocusCallback callback) {
        // Reapplies the continuous AF mode after the base class handles the callback. This also
        // undoes the AUTO mode left by startFocusAndMetering.
        super.autoFocus(callback);
        updateAfMode();
    }

    /**
     * AF is turned off when the camera lists no AF modes, or only OFF. Otherwise it uses
     * continuous-picture in take-picture mode and continuous-video in all other cases. The result
     * goes out through updateRepeatingRequest.
     */
    private void updateAfMode() {
        synchronized (mLock) {
            if (captureRequestBuilder == null) {
                return;
            }
            int[] modes = cameraCharacteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
            if (modes == null || modes.length == 0 || (modes.length == 1 && modes[0] == CameraCharacteristics.CONTROL_AF_MODE_OFF)) {
                captureRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_OFF);
            }
            else {
                if (mIsTakePictureMode) {
                    captureRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                }
                else {
                    captureRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO);
                }
            }

            updateRepeatingRequest();
        }
    }

    @Override
    public void startFocusAndMetering(float x, float y, int width, int height, boolean needAE) {
        synchronized (mLock) {
            if (captureRequestBuilder == null) {
                return;
            }
            Rect activeRect = cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);

            // view coordinates are mapped onto the rotated sensor array
            int top = (int) ((x / width) * activeRect.height());
            int left = (int) ((y / height) * activeRect.width());

            int fLeft = Math.max(left - focusAreaHalfSize, 0);
            int fTop = Math.max(top - focusAreaHalfSize, 0);
            MeteringRectangle focusAreaTouch = new MeteringRectangle(fLeft, fTop,
                    focusAreaHalfSize * 2, focusAreaHalfSize * 2, MeteringRectangle.METERING_WEIGHT_MAX - 1);
            // AF regions and the AF trigger are set only if the camera supports at least one AF
            // region. The same rule holds for AE below.
            if (isAfRegionSupported()) {
                captureRequestBuilder.set(CaptureRequest.CONTROL_AF_REGIONS, new MeteringRectangle[]{focusAreaTouch});
                captureRequestBuilder.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO);
                captureRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
                captureRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_START);
            }

            if (isAeRegionSupported()) {
                captureRequestBuilder.set(CaptureRequest.CONTROL_AE_REGIONS, new MeteringRectangle[]{focusAreaTouch});
                captureRequestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_START);
            }

            // The triggers are sent once in a single capture, then cleared for the repeating request.
            if (captureSession != null) {
                try {
                    // Capture errors are only printed. The repeating request below is still
                    // restarted.
                    captureSession.capture(captureRequestBuilder.build(), null, null);
                } catch (CameraAccessException e) {
                    e.printStackTrace();
                }
            }
            // The regions and AF_MODE_AUTO stay in the builder, so the repeating preview keeps
            // metering the touched area until autoFocus or cancelFocusAndMetering restores
            // continuous AF.
            captureRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_IDLE);
            captureRequestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_IDLE);

            updateRepeatingRequest();
        }
    }

    /**
     * A missing CONTROL_MAX_REGIONS_AF value counts as no support.
     */
    private boolean isAfRegionSupported() {
        Integer result = cameraCharacteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF);
        if (result != null) {
            return result >= 1;
        }
        return false;
    }

    private boolean isAeRegionSupported() {
        Integer result = cameraCharacteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE);
        if (result != null) {
            return result >= 1;
        }
        return false;
    }

    @Override
    public void cancelFocusAndMetering() {
        updateAfMode();
    }

    /**
     * Set by openCamera, cleared by close, and consumed by getAndSet in onOpened. A device that
     * opens after close is therefore rejected.
     */
    private AtomicBoolean isOpening = new AtomicBoolean(false);


    @Override
    public boolean isCameraOpened() {
        return cameraDevice != null;
    }

    private final CameraCaptureSession.StateCallback sessionStateCallback = new CameraCaptureSession.StateCallback() {
        @Override
        public void onConfigured(CameraCaptureSession session) {
            synchronized (mLock) {
                if (cameraDevice == null) {
                    Logger.info("Camera2ObjectImpl", "Camera2 configured, but camera is closed");
                    return;
                }

                Logger.info("Camera2ObjectImpl", "Camera2.CameraCaptureSession configured");
                captureSession = session;

                if (fpsRange != null) {
                    captureRequestBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, fpsRange);
                }
                updateAfMode();
                setFlashMode(flashMode);
                try {
                    captureSession.setRepeatingRequest(captureRequestBuilder.build(), null, null);
                } catch (CameraAccessException ex) {
                    Logger.error("Camera2ObjectImpl", "Failed to start camera preview because it couldn't access camera", ex);
                } catch (IllegalStateException ex) {
                    Logger.error("Camera2ObjectImpl", "Failed to start camera preview.", ex);
                }
            }
        }

        @Override
        public void onConfigureFailed(CameraCaptureSession session) {
            Logger.error("Camera2ObjectImpl", "Failed to configure capture session.");
        }

        @Override
        public void onClosed(CameraCaptureSession session) {
            Logger.info("Camera2ObjectImpl", "Camera2.CameraCaptureSession closed");
            synchronized (mLock) {
                // The equality check keeps an older session's close from clearing a newer session
                // stored by a later onConfigured.
                if (captureSession != null && captureSession.equals(session)) {
                    captureSession = null;
                }
            }
        }
    };
    private final CameraDevice.StateCallback deviceStateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice camera) {
            PerfTracker.getInstance().recordTime(0, System.currentTimeMillis());

            Logger.info("Camera2ObjectImpl", "Camera2 open:" + camera.getId());
            //sometime open complete will run after release. judge it.
            synchronized (mLock) {
                if (!isOpening.getAndSet(false)) {
                    camera.close();
                    return;
                }
                cameraDevice = camera;
                mCameraInfo.cameraState = CameraDataUtils.CameraState.CameraStateOpen;
                createCaptureSession();
            }

            CameraEventListener listener = cameraEventListenerRef.get();
            if (listener != null) {
                listener.onCameraOpenSuccess(mCameraInfo.getCameraFacing());
            }
        }

        @Override
        public void onClosed(CameraDevice camera) {
            Logger.info("Camera2ObjectImpl", "Camera2 close:" + (camera != null ? camera.getId() : 0));

            CameraEventListener listener = cameraEventListenerRef.get();
            if (listener != null) {
                listener.onCameraRelease(mCameraInfo.getCameraFacing());
            }
        }

        @Override
        public void onDisconnected(CameraDevice camera) {
            Logger.info("Camera2ObjectImpl", "Camera2 disconnect");
            synchronized (mLock) {
                camera.close();
                cameraDevice = null;
            }
        }

        @Override
        public void onError(CameraDevice camera, int i) {
            PerfTracker.getInstance().recordTime(0, System.currentTimeMillis());
            Logger.error("Camera2ObjectImpl", "Camera2 error:" + (camera != null ? camera.getId() : 0) + ", errorCode:" + i);
            synchronized (mLock) {
                if (camera != null) {
                    camera.close();
                }
                cameraDevice = null;
            }

            CameraEventListener listener = cameraEventListenerRef.get();
            if (listener != null) {
                listener.onCameraOpenFail(mCameraInfo.getCameraFacing(), "errorCode:" + i);
            }
        }
    };

    private final ImageReader.OnImageAvailableListener imageAvailableListener
            = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader reader) {
            Image image = reader.acquireNextImage();
            if (image == null) {
                return;
            }

            CameraDataUtils.CameraDataFormat dataFormat = CameraDataUtils.CameraDataFormat.CameraDataYUV_888_Skip1;
            if (FaceDetectManager.getCameraInstance(mContext).isForceRender()) {
                dataFormat = CameraDataUtils.CameraDataFormat.CameraDataNV21;
            }
            yuvBuffer = Camera2Utils.readImageBytes(image, yuvBuffer, dataFormat);
            CameraDataCallback camcb = cameraDataCallbackRef.get();
            if (camcb != null) {
                camcb.onCameraData(yuvBuffer, dataFormat);
            }
            image.close();
        }
    };

    /**
     * Zoom level from 0 to ten times the camera's maximum digital zoom. It stores the clamped
     * value last applied.
     */
    private int zoomValue = 0;

    @Override
    public int getZoom() {
        synchronized (mLock) {
            return zoomValue;
        }
    }

    @Override
    public void setZoom(int zoom) {
        synchronized (mLock) {
            if (cameraCharacteristics == null || captureRequestBuilder == null) {
                return;
            }

            Rect rect = cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
            float maxDigitalZoom = cameraCharacteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
            // The scale of 10 gives one step per tenth of the maximum factor. For example, 4.0
            // gives 40 steps.
            int maxZoom = (int) (maxDigitalZoom * 10);
            if (zoom > maxZoom) {
                zoom = maxZoom;
            }
            else if (zoom < 0) {
                zoom = 0;
            }
            // crop the active array symmetrically according to the zoom level
            int minW = (int) (rect.width() / maxDigitalZoom);
            int minH = (int) (rect.height() / maxDigitalZoom);
            int difW = rect.width() - minW;
            int difH = rect.height() - minH;
            // Each side is cropped by half the difference, scaled by zoom / maxZoom.
            // Example: a 4000x3000 active array with max digital zoom 4.0 gives maxZoom 40, minW
            // 1000, difW 3000; at zoom 40 the crop is 1500..2500, 1000 pixels wide.
            int cropW = difW * zoom / (2 * maxZoom);
            int cropH = difH * zoom / (2 * maxZoom);

            Rect zoomRect = new Rect(cropW, cropH, rect.width() - cropW, rect.height() - cropH);
            captureRequestBuilder.set(CaptureRequest.SCALER_CROP_REGION, zoomRect);
            zoomValue = zoom;

            updateRepeatingRequest();
        }
    }

    @Override
    public int getMaxZoom() {
        synchronized (mLock) {
            if (cameraCharacteristics != null) {
                return (int) (cameraCharacteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM) * 10);
            }
        }
        return 0;
    }

    /**
     * Every caller shown holds mLock. Without a session, changes stay in the builder and go into
     * the first repeating request that onConfigured builds. Access errors are only printed.
     */
    private void updateRepeatingRequest() {
        try {
            if (captureSession == null) {
                return;
            }
            captureSession.stopRepeating();
            captureSession.setRepeatingRequest(captureRequestBuilder.build(), null, null);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getCameraCount() {
        synchronized (mLock) {
            try {
                String[] cameras = cameraManager.getCameraIdList();
                if (cameras == null) {
                    return 0;
                } else {
                    return cameras.length;
                }
            } catch (CameraAccessException e) {
                Logger.error("Camera2ObjectImpl", "getCameraCount error:" + e.getMessage());
                return 0;
            }
        }
    }

    @Override
    public void setAutoWhiteBalance(boolean enable) {
        synchronized (mLock) {
            if (captureRequestBuilder == null) {
                return;
            }

            if (enable) {
                captureRequestBuilder.set(CaptureRequest.CONTROL_AWB_MODE, CaptureRequest.CONTROL_AWB_MODE_AUTO);
            }
            else {
                captureRequestBuilder.set(CaptureRequest.CONTROL_AWB_MODE, CaptureRequest.CONTROL_AWB_MODE_OFF);
            }
            updateRepeatingRequest();
        }
    }

    @Override
    public void takePicture(TakePictureParam param) {

    }

    @Override
    public void setExposeEnabled(boolean enableExpose) {

    }
}
