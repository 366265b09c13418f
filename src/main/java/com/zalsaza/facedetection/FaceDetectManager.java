/*
 * Routes camera preview frames and RGBA video frames to two face-detection back ends. One is a
 * detector obtained through StMobileDetector, used only when the STMobileHumanActionNative class
 * is found; the other is a FaceEngine instance. Camera callers store a frame with onPreviewFrame
 * and then call processFrame on their own thread; video callers call onVideoFrame or
 * onVideoFrameWithAngle, which copy the frame and post message 100 to a private DetectThread where
 * processVideoFrame runs. Frames pass from mPreviewBuffer into mDetectBuffer, both guarded by
 * mBufferLock and sized by updateImageSize, while detector calls are serialized by mEngineLock.
 * mSyncMode decides which back end finds faces, and getFrameResult merges both into one
 * DetectionResult.
 */
package com.zalsaza.facedetection;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.orangefilter.OrangeFilter;
import com.bralevex.Venus;
import com.zalsaza.api.videorecord.CameraDataUtils;
import com.zalsaza.api.videorecord.EmptyMarker;
import com.zalsaza.common.EncodeConfig;
import com.zalsaza.facedetection.model.DetectionResult;
import com.zalsaza.toolbox.capture.CameraInfoContainer.CameraInfo;
import com.zalsaza.toolbox.gles.filter.Nv12Renderer;
import com.zalsaza.toolbox.log.Logger;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

public class FaceDetectManager {
    private static final String TAG = "do";

    /**
     * Two lazily created singletons, one per mode: the camera instance is built with playerMode
     * false and the player instance with true, and getDetector uses that flag to pick the matching
     * StMobileDetector instance.
     */
    private static volatile FaceDetectManager sCameraInstance = null;
    /**
     * Static and shared by both instances; setCameraInfo reads it to decide whether the image size
     * comes from the camera info or from its fixed defaults.
     */
    private static AtomicBoolean sCameraMode = new AtomicBoolean(true);  // true: camera mode, false: media player mode
    private static volatile FaceDetectManager sPlayerInstance = null;

    /**
     * mCameraInfoLock guards mCameraInfo; mBufferLock guards the two frame buffers and the size
     * fields when they change; mEngineLock serializes every detector call, including the
     * DetectThread's message handling; mFrameWaitLock pairs with mWaitingFrame for the blocking
     * onVideoFrame path.
     */
    private final Object mCameraInfoLock = new Object();
    private final Object mBufferLock = new Object();
    private final Object mEngineLock = new Object();
    private final Object mFrameWaitLock = new Object();

    private Context mContext;
    private AtomicBoolean mInited = new AtomicBoolean(false);
    /**
     * Set once in the constructor; every detector call is gated on it because getDetector returns
     * null when it is false.
     */
    private boolean mStMobileAvailable;

    private boolean mFaceEnabled = false;
    /**
     * Read once in init. When true the StMobile detector handles face detection and must report
     * ready; when false FaceEngine finds faces and its result is cleared on pause, reset and
     * setDetectionResult.
     */
    private boolean mSyncMode = false;
    private boolean mFaceAttrEnabled = false;
    private boolean mBodyEnabled = false;
    /**
     * Copied into the detector by processFrame when the two differ, and makes both frame paths run
     * the detector even when face detection is off.
     */
    private boolean mForceRender = false;

    private CameraInfo mCameraInfo = null;

    private int mImageHeight = 0;
    private int mImageWidth = 0;
    private CameraDataUtils.CameraDataFormat mDataFormat = CameraDataUtils.CameraDataFormat.CameraDataUnknown;

    /**
     * mPreviewBuffer holds the newest input frame; mDetectBuffer is the copy handed to the
     * detectors, so new input can overwrite the first while the second is read. For 1280x720 the
     * sizes are: NV21 1382400 bytes each, Gray8 921600 and 2764800, YUV_888_Skip1 1843200 each,
     * RGBA 3686400 each.
     */
    private byte[] mPreviewBuffer;
    private byte[] mDetectBuffer;

    private HandlerThread mHandlerThread;
    private Handler mDetectHandler;

    /**
     * Set by onVideoFrameWithAngle when the caller asks to wait, and cleared by processVideoFrame
     * just before it notifies.
     */
    private AtomicBoolean mWaitingFrame = new AtomicBoolean(false);
    private AtomicBoolean mExtraFlag = new AtomicBoolean(false);
    private EmptyMarker mExternalPreviewListener = null;

    private FaceEngine mFaceEngine = null;

    private boolean mPlayerMode = false;

    /**
     * The availability check runs here, before init, so init and its handler already know whether
     * they may touch the detector.
     */
    private FaceDetectManager(Context context, boolean playerMode) {
        mContext = context.getApplicationContext();
        mPlayerMode = playerMode;
        mFaceEngine = new FaceEngine(context);
        checkStMobileAvailable();
    }

    /**
     * Double-checked locking on the class: the first call creates the instance and starts its
     * DetectThread through init, and later calls return the same instance and ignore their
     * context.
     */
    public static FaceDetectManager getCameraInstance(Context context) {
        if (sCameraInstance == null) {
            synchronized (FaceDetectManager.class) {
                if (sCameraInstance == null) {
                    sCameraInstance = new FaceDetectManager(context, false);
                    sCameraInstance.init();
                }
            }
        }

        return sCameraInstance;
    }

    /**
     * Unlike the camera getter, a null context on the first call leaves the instance unset, so
     * this returns null until a call with a context arrives.
     */
    public static FaceDetectManager getPlayerInstance(Context context) {
        if (sPlayerInstance == null) {
            synchronized (FaceDetectManager.class) {
                if (sPlayerInstance == null && context != null) {
                    sPlayerInstance = new FaceDetectManager(context, true);
                    sPlayerInstance.init();
                }
            }
        }

        return sPlayerInstance;
    }

    /**
     * Only flips the static flag; nothing is resized until the next setCameraInfo reads it.
     */
    public static void enableStMobileCameraMode() {
        sCameraMode.set(true);
        Logger.info(TAG, "enableSTMobileCameraMode true.");
    }

    public static void enableStMobilePlayerMode() {
        sCameraMode.set(false);
        Logger.info(TAG, "enableSTMobilePlayerMode false.");
    }

    /**
     * Returns null when the library class is absent, which is why every caller first checks
     * mStMobileAvailable.
     */
    private StMobileDetector getDetector() {
        if (!mStMobileAvailable)
            return null;

        if (mPlayerMode)
            return StMobileDetector.getPlayerInstance(mContext);
        else
            return StMobileDetector.getCameraInstance(mContext);
    }

    /**
     * Probes by name lookup only; no detector object is created here.
     */
    private void checkStMobileAvailable() {
        try {
            Class.forName("com.sensetime.stmobile.STMobileHumanActionNative");
            mStMobileAvailable = true;
        } catch (ClassNotFoundException e) {
            Logger.warn(TAG, "STMobile is invalid. " + e.toString());
            mStMobileAvailable = false;
        }
    }

    /**
     * Reads the sync setting first, because both the handler and the early init message below
     * depend on it, then starts the worker thread whose looper backs mDetectHandler.
     */
    private void init() {
        mSyncMode = EncodeConfig.getInstance().isRecordEncodeSync();

        mHandlerThread = new HandlerThread("DetectThread");
        mHandlerThread.start();

        // Runs on DetectThread. Each message is handled under mEngineLock, so detector work here
        // cannot interleave with processFrame, drawFaceResult or the result calls made from other
        // threads.
        mDetectHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                synchronized (mEngineLock) {
                    switch (msg.what) {
                        case 99:    // init detector
                            if (mStMobileAvailable)
                                getDetector().init();

                            break;
                        case 100:   // process frame
                            handleFrameMessage(msg);
                            break;
                        case 103:   // pause
                            if (mStMobileAvailable)
                                getDetector().pause();

                            break;
                        case 104:   // load model
                            // The load-model message must carry an Integer in obj, or this cast
                            // throws on the detect thread.
                            int modelFlag = ((Integer) msg.obj).intValue();
                            if (mStMobileAvailable)
                                getDetector().loadModel(modelFlag);

                            break;

                        case 105:   // destroy
                            if (mStMobileAvailable)
                                getDetector().destroy();

                            break;
                        case 106:   // reset
                            if (mStMobileAvailable)
                                getDetector().reset();

                            break;
                    }
                }
            }
        };

        // The detector is initialized up front only in sync mode; in async mode init sends no
        // message 99.
        if (mSyncMode) {
            if (mStMobileAvailable) {
                Message message = mDetectHandler.obtainMessage(99);
                mDetectHandler.sendMessageAtFrontOfQueue(message);  //  the front-most message in the message queue is processed next.
            }
        }

        // Until this flag is set, onVideoFrameWithAngle and processVideoFrame return early.
        mInited.set(true);
    }

    /**
     * Unpacks the Bundle filled by onVideoFrameWithAngle; the keys must match those put there
     * exactly, or the defaults false, 0 and 0f are read.
     */
    private void handleFrameMessage(Message msg) {
        boolean bUseDirection = msg.getData().getBoolean("useDirection");
        long pts = msg.getData().getLong("pts");
        float angle = msg.getData().getFloat("rotateAngle");

        processVideoFrame(pts, bUseDirection, angle);
    }

    /**
     * Camera-path detection on the caller's thread for the frame last stored by onPreviewFrame.
     * The StMobile detector reads mPreviewBuffer directly in its native format with orientation 0,
     * while FaceEngine reads a copy in mDetectBuffer tagged with a per-format codec.
     */
    public void processFrame() {
        synchronized (mEngineLock) {
            // Same gate as isEnabled: in sync mode the detector must also report ready before it
            // is used.
            if (mStMobileAvailable && (!mSyncMode || getDetector().isReady())) {
                boolean need_draw = getDetector().needDraw();

                if (mForceRender != getDetector().isForceRender())
                    getDetector().setForceRender(mForceRender);

                // The detector runs when sync face detection is on, when rendering is forced, or
                // when the detector itself asks to draw.
                if ((mFaceEnabled && mSyncMode) || mForceRender || need_draw)
                    getDetector().processFrame(true, 0, mCameraInfo, mPreviewBuffer, mImageWidth, mImageHeight, mDataFormat);
            }
        }

        // The copy step is needed for attributes, body detection, or faces in async mode; if none
        // of these is on, the buffers are not touched.
        if (mFaceAttrEnabled || mBodyEnabled || (mFaceEnabled && !mSyncMode)) {
            // pixel format code passed to the face engine
            int detectCodec = 8;

            synchronized (mBufferLock) {
                // Pixel count, e.g. 1280x720 gives 921600.
                int size = mImageWidth * mImageHeight;

                if (mDataFormat == CameraDataUtils.CameraDataFormat.CameraDataNV21) {
                    // NV21 is one luma byte per pixel plus half that for chroma, so 921600 * 3 / 2
                    // = 1382400.
                    if (mDetectBuffer == null || mDetectBuffer.length != size * 3 / 2)
                        mDetectBuffer = new byte[size * 3 / 2];

                    // A length mismatch means the size changed since the preview was stored;
                    // returning here skips all three FaceEngine calls for this frame.
                    if (mPreviewBuffer == null || (mDetectBuffer.length != mPreviewBuffer.length))
                        return; //  if has resized, return

                    System.arraycopy(mPreviewBuffer, 0, mDetectBuffer, 0, mPreviewBuffer.length);
                } else if (mDataFormat == CameraDataUtils.CameraDataFormat.CameraDataGray8) {
                    // Gray8 input has one byte per pixel, but FaceEngine is given three planes of
                    // it, so the detect buffer is three times the preview.
                    if (mDetectBuffer == null || (mDetectBuffer.length != size * 3))
                        mDetectBuffer = new byte[size * 3];

                    if (mPreviewBuffer == null || (mDetectBuffer.length != mPreviewBuffer.length * 3))
                        return;

                    // The one gray plane is written three times, at offsets 0, size and 2*size;
                    // for 1280x720 that fills 2764800 bytes.
                    System.arraycopy(mPreviewBuffer, 0, mDetectBuffer, 0, mPreviewBuffer.length);
                    System.arraycopy(mPreviewBuffer, 0, mDetectBuffer, size, mPreviewBuffer.length);
                    System.arraycopy(mPreviewBuffer, 0, mDetectBuffer, size * 2, mPreviewBuffer.length);

                    detectCodec = 10;
                } else if (mDataFormat == CameraDataUtils.CameraDataFormat.CameraDataYUV_888_Skip1) {
                    // Two bytes per pixel: 1280x720 needs 1843200.
                    if (mDetectBuffer == null || (mDetectBuffer.length != size * 2))
                        mDetectBuffer = new byte[size * 2];

                    if (mPreviewBuffer == null || (mDetectBuffer.length != mPreviewBuffer.length))
                        return;

                    System.arraycopy(mPreviewBuffer, 0, mDetectBuffer, 0, mPreviewBuffer.length);

                    detectCodec = 3;
                }
            }

            // The mode value is 1 for the player instance and 0 for the camera instance; the last
            // argument passes rotation 0.
            if (mFaceEnabled) {
                int detectMode = mPlayerMode ? 1 : 0;
                mFaceEngine.detectFace(mDetectBuffer, mImageWidth, mImageHeight, mCameraInfo, detectMode, detectCodec, 0);
            }

            if (mFaceAttrEnabled)
                mFaceEngine.detectFaceAttribute(mDetectBuffer, mImageWidth, mImageHeight, detectCodec, mCameraInfo);

            if (mBodyEnabled)
                mFaceEngine.detectBody(mDetectBuffer, mImageWidth, mImageHeight, detectCodec, mCameraInfo);
        }
    }

    /**
     * Runs on DetectThread for message 100. It snapshots the RGBA frame, turns either the device
     * direction or the frame angle into an orientation index, runs the detector, then runs
     * FaceEngine with its own rotation index, and finally wakes a waiting onVideoFrame caller.
     */
    private void processVideoFrame(long pts, boolean bUseDirection, float angle) {
        if (!mInited.get())
            return;

        synchronized (mBufferLock) {
            // RGBA is four bytes per pixel, so 1280x720 needs 3686400.
            if (mDetectBuffer == null || mDetectBuffer.length != mImageHeight * mImageWidth * 4)
                mDetectBuffer = new byte[mImageWidth * mImageHeight * 4];

            // A length mismatch means a newer frame of another size replaced the preview; this
            // frame is dropped, and a waiting caller is then released only by its timeout.
            if (mPreviewBuffer == null || mDetectBuffer.length != mPreviewBuffer.length)
                return; //  if has resized, return

            System.arraycopy(mPreviewBuffer, 0, mDetectBuffer, 0, mPreviewBuffer.length);
        }

        // rotate index for the detector, from the device direction or the frame angle
        int orientation = 3;

        // Direction mapping: 1 gives 0, 2 gives 1, 3 gives 2, 0 keeps the starting value 3, and
        // any other value passes through unchanged.
        if (bUseDirection) {
            int direction = Accelerometer.getDirection();
            if (direction == 1) {
                orientation = 0;
            } else if (direction != 0) {
                if (direction == 2) {
                    orientation = 1;
                } else if (direction == 3) {
                    orientation = 2;
                } else {
                    orientation = direction;
                }
            }
        } else {
            // Exact float comparison: only 0, 90, 180 and 270 map to 0 through 3, so an angle such
            // as 45 or 90.5 falls back to 0.
            if (Float.compare(angle, 0f) == 0) { //  rotate 0
                orientation = 0;
            } else if (Float.compare(angle, 90f) == 0) { //  rotate 90
                orientation = 1;
            } else if (Float.compare(angle, 180f) == 0) { //  rotate 180
                orientation = 2;
            } else if (Float.compare(angle, 270f) == 0) { //  rotate 270
                orientation = 3;
            } else {
                orientation = 0;
            }
        }

        // In this path the detector gets the RGBA copy with the computed orientation and first
        // argument false, where processFrame passes true.
        if (mStMobileAvailable) {
            boolean needDraw = getDetector().needDraw();

            if ((mFaceEnabled && mSyncMode) || needDraw || mForceRender) {
                getDetector().processFrame(false, orientation, mCameraInfo, mDetectBuffer, mImageWidth, mImageHeight, CameraDataUtils.CameraDataFormat.CameraDataRGBA8888);
            }
        }

        // FaceEngine does faces here only in async mode, mirroring the camera path.
        if (mFaceEnabled && !mSyncMode) {
            int detectMode = mPlayerMode ? 1 : 0;

            // rotate index for the face engine
            int venusRotate;
            // FaceEngine uses a different index set: orientation 0 gives 0, 1 gives 1, 2 gives 4
            // and 3 gives 2, so 180 degrees is sent as 4.
            switch (orientation) {
                case 0:
                    venusRotate = 0;
                    break;
                case 1:
                    venusRotate = 1;
                    break;
                case 2:
                    venusRotate = 4;
                    break;
                case 3:
                    venusRotate = 2;
                    break;
                default:
                    venusRotate = 0;
                    break;
            }

            // Codec 5 here, where the camera path uses 8, 10 or 3 depending on the preview format.
            mFaceEngine.detectFace(mDetectBuffer, mImageWidth, mImageHeight, mCameraInfo, detectMode, 5, venusRotate);
        }

        // The flag is set before the frame is posted and checked under the same lock as wait and
        // notify, so a caller cannot miss the wake-up. If this frame finishes before the caller
        // takes the lock, the flag is already cleared and the caller does not wait.
        synchronized (mFrameWaitLock) {
            if (mWaitingFrame.get()) {
                Logger.info(TAG, "onVideoFrame notify");
                mWaitingFrame.set(false);
                mFrameWaitLock.notify();
            }
        }
    }

    /**
     * Copies the info under its lock. The 720x1280 arguments matter only when the static flag is
     * in player mode; in camera mode updateImageSize takes the camera's own size.
     */
    public void setCameraInfo(CameraInfo cameraInfo) {
        synchronized (mCameraInfoLock) {
            mCameraInfo = new CameraInfo(cameraInfo);

            updateImageSize(sCameraMode.get(), 720, 1280);
        }
    }

    /**
     * Settles the current size and reallocates both buffers for it. In camera mode the size comes
     * from the stored camera info when present, and the arguments otherwise; in player mode the
     * arguments are used and buffers are RGBA.
     */
    private void updateImageSize(boolean bCameraModel,int width, int height) {
        if (bCameraModel) {
            synchronized (mCameraInfoLock) {
                if (mCameraInfo != null) {
                    width = mCameraInfo.cameraWidth;
                    height = mCameraInfo.cameraHeight;
                }
            }
        }
        // With an unchanged size nothing is reallocated, even if the data format changed;
        // onPreviewFrame and processFrame resize their buffers themselves when lengths differ.
        if (mImageWidth == width && mImageHeight == height) {
            return;
        }

        synchronized (mBufferLock) {
            mImageWidth = width;
            mImageHeight = height;
            Logger.info(this, "bCameraModel " + bCameraModel + " "+ "[face] mImageWidth: " + mImageWidth + " ,mImageHeight: " + mImageHeight);
            // An unknown format leaves the old buffers in place; only the three listed formats
            // allocate here.
            if (bCameraModel) {
                if (mDataFormat == CameraDataUtils.CameraDataFormat.CameraDataNV21) {
                    mPreviewBuffer = new byte[mImageWidth * mImageHeight * 3 / 2];
                    mDetectBuffer = new byte[mImageWidth * mImageHeight * 3 / 2];
                } else if (mDataFormat == CameraDataUtils.CameraDataFormat.CameraDataGray8) {
                    mPreviewBuffer = new byte[mImageWidth * mImageHeight];
                    mDetectBuffer = new byte[mImageWidth * mImageHeight * 3];
                } else if (mDataFormat == CameraDataUtils.CameraDataFormat.CameraDataYUV_888_Skip1) {
                    mPreviewBuffer = new byte[mImageWidth * mImageHeight * 2];
                    mDetectBuffer = new byte[mImageWidth * mImageHeight * 2];
                }
            } else {
                mPreviewBuffer = new byte[mImageWidth * mImageHeight * 4];
                mDetectBuffer = new byte[mImageWidth * mImageHeight * 4];
            }
        }
    }

    /**
     * Drops any queued video frame and queues a pause for the detector; the result is cleared only
     * in async mode, where FaceEngine owns face detection.
     */
    public void pauseDetect() {
        Handler handler = mDetectHandler;
        if (handler == null) {
            return;
        }

        // Removing message 100 first means no frame already waiting in the queue is processed
        // after the pause.
        handler.removeMessages(100);
        handler.sendMessage(handler.obtainMessage(103));

        if (!mSyncMode)
            mFaceEngine.clearResult();
    }

    /**
     * Stores a camera frame for a later processFrame call. The size comes from the camera info,
     * and input whose length does not match the format is rejected.
     */
    public void onPreviewFrame(byte[] data, CameraDataUtils.CameraDataFormat format) {
        if (data == null) {
            Logger.error(TAG, "[face] onPreviewFrame data=null || camera= null");
            return;
        }

        // The format is stored before the size update, so any reallocation there uses the new
        // format.
        mDataFormat = format;
        updateImageSize(true, 0, 0);


        if (mDataFormat == CameraDataUtils.CameraDataFormat.CameraDataNV21){
            int correctLen = mImageWidth * mImageHeight * 3 / 2;
            // For a 1280x720 camera this must be exactly 1382400 bytes; any other length is logged
            // and dropped.
            if (data.length != correctLen) {
                Logger.error(TAG, "[face] onPreviewFrame data.length error! length: "  + data.length);
                return;
            }
            synchronized (mBufferLock) {
                // Reallocated if reset cleared the buffer or the format changed at the same size,
                // since updateImageSize skips both cases.
                if (mPreviewBuffer == null || (mPreviewBuffer.length != correctLen)){
                    mPreviewBuffer = new byte[correctLen];
                }
                if (mPreviewBuffer != null)
                    System.arraycopy(data, 0, mPreviewBuffer, 0, data.length);
            }
        }else if (mDataFormat == CameraDataUtils.CameraDataFormat.CameraDataGray8){
            int correctLen = mImageWidth * mImageHeight;
            if (data.length != correctLen) {
                Logger.error(TAG, "[face] onPreviewFrame data.length error! length: "  + data.length);
                return;
            }
            synchronized (mBufferLock) {
                if (mPreviewBuffer == null || (mPreviewBuffer.length != correctLen)){
                    mPreviewBuffer = new byte[correctLen];
                }
                if (mPreviewBuffer != null)
                    System.arraycopy(data, 0, mPreviewBuffer, 0, data.length);
            }
        }else if(mDataFormat == CameraDataUtils.CameraDataFormat.CameraDataYUV_888_Skip1) {
            int correctLen = mImageWidth * mImageHeight * 2;
            if (data.length != correctLen) {
                Logger.error(TAG, "[face] onPreviewFrame data.length error! length: "  + data.length);
                return;
            }
            synchronized (mBufferLock) {
                if (mPreviewBuffer == null || (mPreviewBuffer.length != correctLen)){
                    mPreviewBuffer = new byte[correctLen];
                }
                if (mPreviewBuffer != null)
                    System.arraycopy(data, 0, mPreviewBuffer, 0, data.length);
            }
        }
    }

    /**
     * Drawing goes through the detector under mEngineLock, so it never overlaps a detector call
     * from DetectThread.
     */
    public void drawFaceResult(int width, int height, Canvas canvas, Paint paint) {
        synchronized (mEngineLock) {
            if (mStMobileAvailable)
                getDetector().drawFaceResult(width, height, canvas, paint);
        }
    }

    /**
     * ByteBuffer.wrap shares the preview array, and mBufferLock keeps it from being replaced while
     * the renderer reads it.
     */
    public void renderNv12(int width, int height, Nv12Renderer nv12Renderer) {
        synchronized (mBufferLock) {
            if (mPreviewBuffer != null)
                nv12Renderer.render2(height, width, height, width, ByteBuffer.wrap(mPreviewBuffer));
        }
    }

    /**
     * True when the detector library is present and, in sync mode, when the detector also reports
     * ready; the same test gates the detector in processFrame.
     */
    public boolean isEnabled() {
        synchronized (mEngineLock) {
            return mStMobileAvailable && (!mSyncMode || getDetector().isReady());
        }
    }

    /**
     * Returns the result to the detector, and in async mode also clears FaceEngine's stored faces
     * so the next read starts fresh.
     */
    public void setDetectionResult(DetectionResult result) {
        synchronized (mEngineLock) {
            if (mStMobileAvailable)
                getDetector().setDetectionResult(result);
        }

        if (!mSyncMode) {
            mFaceEngine.clearResult();
        }
    }

    /**
     * Starts from the detector's frame result, or a new object when there is none. In async face
     * mode it overwrites the face fields with FaceEngine's latest faces and sets the face count to
     * 0 when none are found.
     */
    public DetectionResult getFrameResult() {
        DetectionResult result = null;

        synchronized (mEngineLock) {
            if (mStMobileAvailable)
                result = getDetector().getFrameResult();
        }

        if (mFaceEnabled && !mSyncMode) {
            if (result == null)
                result = new DetectionResult();

            if (result.mFrameData == null)
                result.mFrameData = new OrangeFilter.OF_FrameData();

            Venus.VN_FaceFrameDataArr faceFrameDataArr = mFaceEngine.getFaceFrameDataArr();

            if (faceFrameDataArr != null && faceFrameDataArr.faceCount > 0) {
                // Arrays are reused when the face count matches the previous one. Each row holds
                // twice the first face's landmark count, e.g. 5 landmarks give 10 floats per face.
                if (faceFrameDataArr.faceCount != result.mFaceCount || result.facePoints == null)
                    result.facePoints = new float[faceFrameDataArr.faceCount][faceFrameDataArr.faceItemArr[0].faceLandmarksNum * 2];

                if (faceFrameDataArr.faceCount != result.mFaceCount || result.faceRects == null)
                    result.faceRects = new float[faceFrameDataArr.faceCount][4];

                if (faceFrameDataArr.faceCount != result.mFaceCount || result.mFrameData.faceFrameDataArr == null) {
                    result.mFrameData.faceFrameDataArr = new OrangeFilter.OF_FaceFrameData[faceFrameDataArr.faceCount];
                    for (int i = 0; i < faceFrameDataArr.faceCount; i ++)
                        result.mFrameData.faceFrameDataArr[i] = new OrangeFilter.OF_FaceFrameData();
                }

                // mFacePoints and mFaceRects are set to the same arrays as facePoints and
                // faceRects, so both names show the same data.
                result.mFaceCount = faceFrameDataArr.faceCount;
                result.mFacePoints = result.facePoints;
                result.mFaceRects = result.faceRects;

                // Points are copied to each face's full length, and rects to the 4 floats
                // allocated above.
                for (int i = 0; i < faceFrameDataArr.faceCount; i ++) {
                    System.arraycopy(faceFrameDataArr.faceItemArr[i].facePoints, 0, result.facePoints[i], 0, faceFrameDataArr.faceItemArr[i].facePoints.length);
                    System.arraycopy(faceFrameDataArr.faceItemArr[i].faceRect, 0, result.faceRects[i], 0, result.faceRects[i].length);
                }

                // Per-face frame data gets its own cloned point array, a score, and motion flags;
                // the blink flag is set when either eye blinks.
                for (int i = 0; i < faceFrameDataArr.faceCount; i ++) {
                    result.mFrameData.faceFrameDataArr[i].facePoints = faceFrameDataArr.faceItemArr[i].facePoints.clone();
                    result.mFrameData.faceFrameDataArr[i].score = faceFrameDataArr.faceItemArr[i].scores;

                    result.mFrameData.faceFrameDataArr[i].isEyeBlink = faceFrameDataArr.faceItemArr[i].blinkLeftEye || faceFrameDataArr.faceItemArr[i].blinkRightEye;
                    result.mFrameData.faceFrameDataArr[i].isHeadPitch = faceFrameDataArr.faceItemArr[i].nodHead;
                    result.mFrameData.faceFrameDataArr[i].isHeadYaw = faceFrameDataArr.faceItemArr[i].shakeHead;
                    result.mFrameData.faceFrameDataArr[i].isMouthOpen = faceFrameDataArr.faceItemArr[i].openMouth;
                }
            } else {
                // With no faces, the count is zeroed and the per-face array removed, while earlier
                // point and rect arrays stay allocated for reuse.
                result.mFaceCount = 0;
                if (result.mFrameData != null)
                    result.mFrameData.faceFrameDataArr = null;
            }
        }

        return result;
    }

    public Venus.VN_ImageData getFrameImage() {
        return mFaceEngine.getFrameImage();
    }

    public Venus.VN_ImageData getSnapshotImage() {
        return mFaceEngine.getSnapshotImage();
    }

    /**
     * Clearing both buffers under mBufferLock makes the next frame reallocate them. Queued frames
     * are dropped before the detector reset is queued, so no frame from before the reset is
     * processed after it.
     */
    public void reset() {
        synchronized (mBufferLock) {
            mPreviewBuffer = null;
            mDetectBuffer = null;

            if (mDetectHandler != null) {
                mDetectHandler.removeMessages(100);
                mDetectHandler.sendMessage(mDetectHandler.obtainMessage(106));
            }
        }

        if (!mSyncMode)
            mFaceEngine.clearResult();
    }

    public void setExternalPreviewListener(EmptyMarker listener) {
        Logger.info(TAG, "setExternalPreviewCallbackListener " + listener);
        mExternalPreviewListener = listener;
    }

    //  default, false
    public void setExtraFlag(boolean flag) {
        mExtraFlag.set(flag);
    }

    public boolean isFaceEnabled() {
        return mFaceEnabled;
    }

    public void setFaceEnabled(boolean faceEnabled) {
        mFaceEnabled = faceEnabled;
    }

    public void setEnabled(boolean enabled) {
        setFaceEnabled(enabled);
    }

    /**
     * Hands back a result from getFrameResult once it has been read, as setDetectionResult does.
     */
    public void releaseResult(DetectionResult result) {
        setDetectionResult(result);
    }

    public boolean isFaceAttrEnabled() {
        return mFaceAttrEnabled;
    }

    /**
     * Attribute resources are released only on a change from on to off; repeated false calls do
     * nothing.
     */
    public void setFaceAttrEnabled(boolean faceAttrEnabled) {
        if (mFaceAttrEnabled && !faceAttrEnabled)
            mFaceEngine.releaseFaceAttribute();

        mFaceAttrEnabled = faceAttrEnabled;
    }

    public boolean isBodyEnabled() {
        return mBodyEnabled;
    }

    /**
     * As with attributes, body resources are released only when turning from on to off.
     */
    public void setBodyEnabled(boolean bodyEnabled) {
        if (mBodyEnabled && !bodyEnabled)
            mFaceEngine.releaseBodyDetect();

        mBodyEnabled = bodyEnabled;
    }

    public boolean isForceRender() {
        return mForceRender;
    }

    public void setForceRender(boolean forceRender) {
        mForceRender = forceRender;
    }

    /**
     * @param rgba rgba data format
     * @param width
     * @param height
     * @param bUseDirection if set to true, the device direction is used, if set to false, the frame angle is used
     * @param pts
     * @param bWaitFrame
     * @return true if process done, false if did not process a frame or process break
     */
    public boolean onVideoFrame(byte[] rgba, int width, int height, boolean bUseDirection, long pts, boolean bWaitFrame) {
        return onVideoFrameWithAngle(rgba, width, height, bUseDirection, pts, bWaitFrame, 0);
    }

    /**
     * @param rgba rgba data format
     * @param width
     * @param height
     * @param bUseDirection if set to true, the device direction is used and angle is ignored, if set to false, angle is used
     * @param pts
     * @param bWaitFrame
     * @param angle is frame rotation angle, ignored if bUseDirection is set to true
     * @return true if process done, false if did not process a frame or process break
     */
    public boolean onVideoFrameWithAngle(byte[] rgba, int width, int height, boolean bUseDirection, long pts, boolean bWaitFrame, float angle) {
        // Frames are refused below API 17.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
            return false;

        if (!mInited.get()) {
            Logger.error(TAG, "onVideoFrame before STMobile init, just return");
            return false;
        }

        if (rgba == null) {
            Logger.error(TAG, "[face] onVideoFrame data=null");
            return false;
        }
        // The frame must be exactly four bytes per pixel: 1280x720 needs 3686400 bytes.
        if (rgba.length != width * height * 4) {
            Logger.error(TAG, "[face] onVideoFrame data.length error! length: " + rgba.length);
            return false;
        }

        // The size is set from the arguments before copying, so buffers match this frame.
        updateImageSize(false, width, height);
        synchronized (mBufferLock) {
            // Reallocated when reset cleared the buffer; otherwise updateImageSize has already
            // sized it.
            if (mPreviewBuffer == null || mPreviewBuffer.length != (mImageHeight * mImageWidth * 4))
                mPreviewBuffer = new byte[mImageWidth * mImageHeight * 4];

            System.arraycopy(rgba, 0, mPreviewBuffer, 0, rgba.length);
        }

        if (mDetectHandler != null) {
            // Removes a frame that is queued but not yet started, so the queue holds at most one
            // frame message and only the newest one waits.
            mDetectHandler.removeMessages(100);
            Message message = Message.obtain();
            Bundle data = new Bundle();
            message.what = 100;

            data.putBoolean("bYUVData", false);
            data.putLong("pts", pts);
            data.putBoolean("useDirection", bUseDirection);
            data.putFloat("rotateAngle", angle);
            message.setData(data);
            if (bWaitFrame)
                mWaitingFrame.set(true);
            mDetectHandler.sendMessage(message);
        }

        if (bWaitFrame) {
            synchronized (mFrameWaitLock) {
                try {
                    Logger.info(TAG, "onVideoFrame wait begin");
                    // The wait is skipped if the frame is already done, and otherwise ends on a
                    // notify from processVideoFrame or after 2000 ms. Either way, and also on
                    // interrupt, the method still returns true.
                    if (mWaitingFrame.get())
                        mFrameWaitLock.wait(2000);
                    Logger.info(TAG, "onVideoFrame wait end");
                } catch (InterruptedException e) {
                    Logger.error(TAG, "onVideoFrame:" + e.getMessage());
                }
            }
        }
        // True means the frame was accepted and copied, not that detection finished: a wait may
        // time out or be interrupted, and with no handler nothing is queued.
        return true;
    }
}
