package com.zalsaza.api.videorecord;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zalsaza.api.config.AspectRatioType;
import com.zalsaza.api.config.ResolutionType;
import com.zalsaza.facedetection.IFaceDetectionListener;
import com.zalsaza.ffmpeg.FfmpegRunner;
import com.zalsaza.gpuimagefilter.base.PlayerFilterSessionWrapper;
import com.zalsaza.mediarecord.VideoRecordException;
import com.zalsaza.toolbox.camera.core.ICameraEventCallback;

import java.io.File;
import java.util.Locale;

/**
 * Stand-in for the engine's recorder (camera, GL preview and native encoder; a device is not
 * rebuilt here): it keeps its settings, listeners and a real filter session; its camera opens at
 * once, and a recording writes to the output path a test-pattern clip as long as the recording
 * ran (at least a second), made by the system's ffmpeg through FfmpegRunner; a snapshot is one
 * frame of that pattern. The listeners hear on the main thread.
 */
public class NewVideoRecord {
    public static final int ERROR_NO_OUTPUT = -1;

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
    private int mWidth = 540;
    private int mHeight = 960;
    private long mRecordStart;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mProgressTick = new Runnable() {
        @Override
        public void run() {
            IVideoRecordListener listener = mRecordListener;
            if (listener != null && mRecordStart > 0) {
                listener.onProgress(recordedSeconds());
                mHandler.postDelayed(this, 100);
            }
        }
    };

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
     * Opens the camera: the camera callback hears that it opened.
     */
    public void onResume() throws VideoRecordException {
        ICameraEventCallback callback = mCameraCallback;
        if (callback != null) {
            callback.onCameraOpenSuccess(mFacing);
        }
    }

    public void onPause() {
    }

    /**
     * Starts the camera preview: the camera opens and the preview listener hears onStart.
     */
    public void startPreview(IVideoPreviewListener listener) throws VideoRecordException {
        onResume();
        if (listener != null) {
            listener.onStart();
        }
    }

    /**
     * Ends the recording: the clip is written off the main thread, then the listener hears
     * onStop with whether it was written.
     */
    public void stopRecord() {
        if (mRecordStart == 0) {
            return;
        }
        float seconds = Math.max(1f, recordedSeconds());
        mRecordStart = 0;
        mHandler.removeCallbacks(mProgressTick);
        String path = mOutputPath;
        new Thread(() -> {
            new File(path).getAbsoluteFile().getParentFile().mkdirs();
            boolean ok = new FfmpegRunner().executeCmd(String.format(Locale.US,
                    "ffmpeg -y -f lavfi -i testsrc=duration=%.2f:size=%dx%d:rate=25 -f lavfi -i anullsrc -shortest -pix_fmt yuv420p \"%s\"",
                    seconds, mWidth, mHeight, path));
            mHandler.post(() -> {
                IVideoRecordListener listener = mRecordListener;
                if (listener != null) {
                    listener.onStop(ok);
                }
            });
        }, "NewVideoRecord").start();
    }

    private float recordedSeconds() {
        return (System.nanoTime() - mRecordStart) / 1e9f;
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
        mWidth = width / 2 * 2;
        mHeight = height / 2 * 2;
    }

    public void restoreVideoSize() {
        mWidth = 540;
        mHeight = 960;
    }

    public void setAspectRatio(AspectRatioType type, int width, int height) {
    }

    public void setYyVersion(String version) {
    }

    /**
     * Starts recording to the output path; the listener hears onStart, then the seconds recorded
     * every 100 ms.
     */
    public void startRecord() {
        if (mRecordListener != null) {
            mRecordListener.onStart(mOutputPath != null);
        }
        if (mOutputPath == null) {
            if (mErrorListener != null) {
                mErrorListener.onVideoRecordError(ERROR_NO_OUTPUT, "No output path");
            }
            return;
        }
        mRecordStart = System.nanoTime();
        mHandler.post(mProgressTick);
    }

    /**
     * Writes one frame of the camera's picture to path off the main thread; the listener then
     * hears 0, or -1 when it was not written, with the path.
     */
    public void takePreviewSnapshot(String path, int width, int height, int type, int quality, boolean flip) {
        new Thread(() -> {
            boolean ok = path != null && new FfmpegRunner().executeCmd(String.format(Locale.US,
                    "ffmpeg -y -f lavfi -i testsrc=size=%dx%d -frames:v 1 \"%s\"", width / 2 * 2, height / 2 * 2, path));
            mHandler.post(() -> {
                IPreviewSnapshotListener listener = mSnapshotListener;
                if (listener != null) {
                    listener.onScreenSnapshot(ok ? 0 : -1, path);
                }
            });
        }, "NewVideoRecord").start();
    }

    public void release() {
        mRecordStart = 0;
        mHandler.removeCallbacks(mProgressTick);
        mRecordListener = null;
        mAudioRecordListener = null;
        mSnapshotListener = null;
        mErrorListener = null;
        mFaceListener = null;
        mCameraCallback = null;
    }
}
