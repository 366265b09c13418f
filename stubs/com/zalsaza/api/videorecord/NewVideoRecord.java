package com.zalsaza.api.videorecord;

import android.content.Context;

import com.zalsaza.api.config.AspectRatioType;
import com.zalsaza.api.config.ResolutionType;
import com.zalsaza.facedetection.IFaceDetectionListener;
import com.zalsaza.gpuimagefilter.base.PlayerFilterSessionWrapper;
import com.zalsaza.mediarecord.VideoRecordException;
import com.zalsaza.toolbox.camera.core.ICameraEventCallback;

/**
 * Stand-in for the engine's recorder (camera, GL preview and native encoder; a device is not
 * rebuilt here): it keeps its settings, listeners and a real filter session, but has no camera,
 * so resuming reports that the camera failed to open and a recording cannot start.
 */
public class NewVideoRecord {
    public static final int ERROR_NO_CAMERA = -1;

    private final Context mContext;
    private final VideoSurfaceView mSurfaceView;
    private final PlayerFilterSessionWrapper mRecordFilterSession = new PlayerFilterSessionWrapper();
    private CameraDataUtils.CameraFacing mFacing = CameraDataUtils.CameraFacing.FacingFront;
    private IVideoRecordListener mRecordListener;
    private IAudioRecordListener mAudioRecordListener;
    private IPreviewSnapshotListener mSnapshotListener;
    private MediaRecordErrorListener mErrorListener;
    private IFaceDetectionListener mFaceListener;
    private ICameraEventCallback mCameraCallback;
    private String mOutputPath;
    private String mBackgroundMusicPath;
    private float mRecordSpeed = 1f;
    private boolean mAudioRecordEnabled = true;
    private int mZoom;

    public NewVideoRecord(Context context, VideoSurfaceView surfaceView, ResolutionType resolution) {
        mContext = context;
        mSurfaceView = surfaceView;
    }

    public PlayerFilterSessionWrapper getRecordFilterSessionWrapper() {
        return mRecordFilterSession;
    }

    public void setRecordListener(IVideoRecordListener listener) {
        mRecordListener = listener;
    }

    public void setAudioRecordListener(IAudioRecordListener listener) {
        mAudioRecordListener = listener;
    }

    public void setPreviewSnapshotListener(IPreviewSnapshotListener listener) {
        mSnapshotListener = listener;
    }

    public void setMediaRecordErrorListener(MediaRecordErrorListener listener) {
        mErrorListener = listener;
    }

    public void setFaceDetectionListener(IFaceDetectionListener listener) {
        mFaceListener = listener;
    }

    public void setCameraEventCallback(ICameraEventCallback callback) {
        mCameraCallback = callback;
    }

    public void setCameraFacing(CameraDataUtils.CameraFacing facing) {
        mFacing = facing;
    }

    /**
     * Opens the camera: there is none, so the camera callback hears that it failed.
     */
    public void onResume() throws VideoRecordException {
        ICameraEventCallback callback = mCameraCallback;
        if (callback != null) {
            callback.onCameraOpenFail(mFacing, "No camera available");
        }
    }

    public void onPause() {
    }

    /**
     * Starts the camera preview: there is no camera, so the camera callback hears that it failed
     * and the preview listener never hears onStart.
     */
    public void startPreview(IVideoPreviewListener listener) throws VideoRecordException {
        onResume();
    }

    public void stopRecord() {
    }

    public void pauseRecord() {
    }

    /**
     * No camera, no zoom.
     */
    public int getMaxZoom() {
        return 0;
    }

    public void switchCamera() {
        mFacing = mFacing == CameraDataUtils.CameraFacing.FacingFront
                ? CameraDataUtils.CameraFacing.FacingBack : CameraDataUtils.CameraFacing.FacingFront;
    }

    public void setOutputPath(String path) {
        mOutputPath = path;
    }

    public void setRecordSpeed(float speed) {
        mRecordSpeed = speed;
    }

    public void setEnableAudioRecord(boolean enable) {
        mAudioRecordEnabled = enable;
    }

    public void enableAudioFrequencyCalculate(boolean enable) {
    }

    public void setBackgroundMusic(String path, long start, long end, boolean loop, long offset) {
        mBackgroundMusicPath = path;
    }

    public void removeAllAudioFile() {
        mBackgroundMusicPath = null;
    }

    public void seek(long positionMs) {
    }

    public void setZoom(int zoom) {
        mZoom = zoom;
    }

    public void focusAndMetering(float x, float y, boolean needAE) {
    }

    public void adjustVideoSize(int width, int height) {
    }

    public void restoreVideoSize() {
    }

    public void setAspectRatio(AspectRatioType type, int width, int height) {
    }

    public void setYyVersion(String version) {
    }

    /**
     * No camera, no recording: the listeners hear that it did not start.
     */
    public void startRecord() {
        if (mRecordListener != null) {
            mRecordListener.onStart(false);
        }
        if (mErrorListener != null) {
            mErrorListener.onVideoRecordError(ERROR_NO_CAMERA, "No camera available");
        }
    }

    public void takePreviewSnapshot(String path, int width, int height, int type, int quality, boolean flip) {
        if (mSnapshotListener != null) {
            mSnapshotListener.onScreenSnapshot(-1, "No camera available");
        }
    }

    public void release() {
        mRecordListener = null;
        mAudioRecordListener = null;
        mSnapshotListener = null;
        mErrorListener = null;
        mFaceListener = null;
        mCameraCallback = null;
    }
}
