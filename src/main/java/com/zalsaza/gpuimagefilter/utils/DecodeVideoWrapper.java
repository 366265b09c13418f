/*
 * Decodes the first video track of a file, frame by frame, into an external GL texture.
 * initVideoExtractor opens the file, records the track's size, rotation and duration, and starts a
 * helper thread whose messages 100 and 101 create and release the SurfaceTexture and Surface bound
 * to that texture; initDecoder waits for that surface and configures the codec to render into it.
 * Each decodeNextTexture call feeds samples and drains output until one frame is rendered, then
 * awaitNewImage latches it and refreshes transformMatrix. decodeNextTexture and seekTo return -1
 * until the caller sets mInited; destroy tears everything down.
 */
package com.zalsaza.gpuimagefilter.utils;

import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.Surface;

import com.zalsaza.svplayer.CodecBufferCompatWrapper;
import com.zalsaza.svplayer.MediaCodecWrapper;
import com.zalsaza.toolbox.gles.utils.FrameBuffer;
import com.zalsaza.toolbox.gles.utils.GlTexture;
import com.zalsaza.toolbox.gles.utils.GlUtil;
import com.zalsaza.toolbox.log.Logger;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

//解码视频的封装类
public class DecodeVideoWrapper implements SurfaceTexture.OnFrameAvailableListener{

    // allocate one of these up front so we don't need to do it every time
    public MediaCodec.BufferInfo                     mBufferInfo;
    /**
     * Built in initDecoder around the codec; decodeNextTexture fetches each input buffer by index
     * through it.
     */
    CodecBufferCompatWrapper mCodecBufferCompatWrapper;

    /**
     * Runs the handler that services messages 100 (create surface) and 101 (release surface);
     * releaseInputSurface quits and joins it.
     */
    private HandlerThread frameThread;
    private Handler frameHandler;

    private String mimeType;
    private MediaCodecWrapper decoder;
    private MediaExtractor extractor;
    /**
     * Allocated at width*height*4 bytes once a video track is found, then replaced by whichever
     * codec input buffer is being filled; decodeNextTexture treats null as not initialised, and
     * destroy sets it back to null.
     */
    private ByteBuffer inputBuffer;
    public FrameBuffer videoTexture;
    private GlTexture oesTexture;
    private MediaFormat mVideoFormat;

    //用于解码
    private Surface mInputSurface;
    private SurfaceTexture mSurfaceTexture;
    public int mVideoWidth;
    public int mVideoHeight;
    /**
     * Track duration in microseconds as read from the format, so with startTime in milliseconds
     * endTime is too: a duration of 5,000,000 gives endTime = startTime + 5000.
     */
    public long mVideoDuration;
    public long startTime;
    public long endTime;
    public boolean started = false;
    public int mRotation = 0;
    /**
     * 4x4 matrix from SurfaceTexture.getTransformMatrix, refreshed on every awaitNewImage so it
     * always matches the latched frame.
     */
    public float[] transformMatrix = new float[16];

    /**
     * Set when the extractor runs out of samples and the end-of-stream flag has been queued;
     * seekTo clears both flags so decoding can resume.
     */
    private boolean mEndOfInputStream = false;
    private boolean mEndOfOutputStream = false;
    /**
     * Nothing here sets this; decodeNextTexture and seekTo do nothing until the caller sets it
     * true.
     */
    public AtomicBoolean mInited = new AtomicBoolean(false);


    /**
     * onFrameAvailable sets mFrameAvailable and notifies under this lock; awaitNewImage waits on
     * it and clears the flag after each frame.
     */
    private Object mFrameSyncObject = new Object();     // guards mFrameAvailable
    private boolean mFrameAvailable = false;

    /**
     * Handshake between the calling thread and the helper thread: surfaceReady turns true once the
     * surface exists and false once it is released, and each change is followed by notifyAll.
     */
    private Object surfaceLock = new Object();
    private boolean surfaceReady = false;
    /**
     * When true, frames are latched without waiting for the frame-available signal.
     */
    private boolean mUseForPlayer = false;


    public DecodeVideoWrapper(boolean forPlayer) {
        mUseForPlayer = forPlayer;
    }

    /**
     * Returns false if the file cannot be opened, and true only once a track whose MIME starts
     * with "video" is selected; an IllegalArgumentException from a missing format key is logged
     * and leaves the result false. The helper thread is started whenever the file opened, even if
     * no video track was found.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public boolean initVideoExtractor(String videoPath) {
        extractor = new MediaExtractor();
        try {
            extractor.setDataSource(videoPath);
        } catch (IOException e) {
            Logger.error("DecodeVideoWrapper", "Exception: " + e.getMessage());
            return false;
        }

        boolean videoFound = false;
        try {
            for (int ix = 0; ix < extractor.getTrackCount(); ix++) {
                MediaFormat format = extractor.getTrackFormat(ix);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null) {
                    if (mime.startsWith("video")) {
                        extractor.selectTrack(ix);
                        mVideoFormat = format;
                        mVideoWidth = mVideoFormat.getInteger(MediaFormat.KEY_WIDTH);
                        mVideoHeight = mVideoFormat.getInteger(MediaFormat.KEY_HEIGHT);
                        if (mVideoFormat.containsKey(MediaFormat.KEY_ROTATION)) {
                           mRotation = mVideoFormat.getInteger(MediaFormat.KEY_ROTATION);
                        }
                        mimeType = mime;
                        mVideoDuration = format.getLong(MediaFormat.KEY_DURATION);
                        endTime = startTime + mVideoDuration/1000;
                        inputBuffer = ByteBuffer.allocate(mVideoWidth*mVideoHeight*4);
                        videoFound = true;

                        Logger.info("DecodeVideoWrapper", "initVideoExtractor videoWidth:" + mVideoWidth + ", videoHeight:" + mVideoHeight);
                        break;
                    }
                }
            }
        } catch (IllegalArgumentException ex) {
            Logger.info("DecodeVideoWrapper", "initVideoExtractor path:" + videoPath + ", ex:" + ex.getMessage());
        }


        frameThread = new HandlerThread("FrameAvailableThread");
        frameThread.start();
        frameHandler = new Handler(frameThread.getLooper()){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 100:
                        // Runs on the helper thread; oesTexture must already exist, which
                        // initInputSurface makes sure of before sending this message.
                        mSurfaceTexture = new SurfaceTexture(oesTexture.getTextureId());
                        mInputSurface = new Surface(mSurfaceTexture);
                        mSurfaceTexture.setOnFrameAvailableListener(DecodeVideoWrapper.this);
                        // Wakes initInputSurface, which is blocked waiting for the surface.
                        synchronized (surfaceLock) {
                            surfaceReady = true;
                            surfaceLock.notifyAll();
                        }
                        Logger.info("DecodeVideoWrapper", "FrameAvailableThread init surface");
                        break;
                    case 101:
                        if (mInputSurface != null) {
                            mInputSurface.release();
                            mInputSurface = null;
                        }
                        if (mSurfaceTexture != null) {
                            mSurfaceTexture.release();
                            mSurfaceTexture = null;
                        }
                        // Wakes releaseInputSurface, which waits for surfaceReady to turn false.
                        synchronized (surfaceLock) {
                            surfaceReady = false;
                            surfaceLock.notifyAll();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        return videoFound;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public boolean initDecoder() {
        initInputSurface();
        if (decoder == null) {
            try {
                decoder = new MediaCodecWrapper(mimeType);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                    Logger.info("DecodeVideoWrapper", "Create MIME " + mimeType + ", Decoder : " + decoder.getName());
                else
                    Logger.info("DecodeVideoWrapper", "Create MIME " + mimeType + ", Decoder : " + decoder.toString());
                // Output is rendered into mInputSurface, so decoded frames reach the OES texture
                // through the SurfaceTexture rather than as CPU bytes.
                decoder.configure(mVideoFormat, mInputSurface, null, 0);
                decoder.start();
                mBufferInfo = new MediaCodec.BufferInfo();
                mCodecBufferCompatWrapper = new CodecBufferCompatWrapper(decoder);
                return true;
            } catch (Exception e) {
                Logger.error("DecodeVideoWrapper", "Exception :" + e.getMessage());
            }
        }
        return false;
    }

    /**
     * Creates the texture on the calling thread, asks the helper thread to wrap it in a
     * SurfaceTexture, and blocks until it reports back. After a 2.5 s timeout or an interrupt,
     * surfaceReady is forced true so the loop ends, even if no surface was made; with no handler
     * this always means the full timeout.
     */
    private void initInputSurface() {
        oesTexture = new GlTexture(true);
        if (frameHandler != null) {
            frameHandler.sendEmptyMessage(100);
        }
        synchronized (surfaceLock) {
            while (!surfaceReady) {
                try {
                    surfaceLock.wait(2500);
                    if (!surfaceReady) {
                        surfaceReady = true;
                        Logger.error("DecodeVideoWrapper", "frame wait timed out");
                    }
                } catch (InterruptedException e) {
                    surfaceReady = true;
                    Logger.error("DecodeVideoWrapper", "inputSurfaceSetup failed");
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void releaseInputSurface() {
        if (oesTexture != null) {
            oesTexture.deInit();
            oesTexture = null;
        }
        if (frameHandler != null) {
            frameHandler.sendEmptyMessage(101);
        }

        synchronized (surfaceLock) {
            while (surfaceReady) {
                try {
                    surfaceLock.wait(2500);
                    if (surfaceReady) {
                        surfaceReady = false;
                        Logger.error("DecodeVideoWrapper", "frame wait timed out");
                    }
                } catch (InterruptedException e) {
                    surfaceReady = false;
                    Logger.error("DecodeVideoWrapper", "inputSurfaceRelease failed");
                }
            }
        }
        if (frameHandler != null) {
            frameHandler.removeCallbacksAndMessages(null);
            frameThread.quitSafely();
            try {
                frameThread.join();
            } catch (InterruptedException e) {
                Logger.error("DecodeVideoWrapper", "inputSurfaceRelease:" + e.toString());
                e.printStackTrace();
            }
            frameHandler = null;
            frameThread = null;
        }
    }



    //初始化视频图片纹理
    public void initVideoTexture() {
        GlUtil.checkGlError("initVideoTexture begin");
        // Sized from the current mVideoWidth and mVideoHeight, which an output format change can
        // update.
        videoTexture = new FrameBuffer(mVideoWidth, mVideoHeight);
        GlUtil.checkGlError("initVideoTexture end");
    }

    public void releaseVideoTexture() {
        if (videoTexture != null) {
            videoTexture.deInit();
            videoTexture = null;
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public int decodeNextTexture() {
        if (!mInited.get() || mEndOfOutputStream || inputBuffer == null) {
            Logger.error("DecodeVideoWrapper", "Not inited yet.");
            return -1;
        }
        try {

            while(!mEndOfOutputStream) {
                if (!mEndOfInputStream) {
                    int inputIndex = decoder.dequeueInputBuffer(1000);
                    if (inputIndex >= 0) {
                        inputBuffer = mCodecBufferCompatWrapper.getInputBuffer(inputIndex);
                        // A negative size means no samples remain, so an empty buffer carrying the
                        // end-of-stream flag is queued instead.
                        int chunkSize = extractor.readSampleData(inputBuffer, 0);
                        long sampleTime = extractor.getSampleTime();
                        int inputFlag = 0;
                        if (chunkSize < 0) {
                            mEndOfInputStream = true;
                            chunkSize = 0;
                            inputFlag = MediaCodec.BUFFER_FLAG_END_OF_STREAM;
                            Logger.info("DecodeVideoWrapper", " mEndOfInputStream true.");
                        }
                        decoder.queueInputBuffer(inputIndex, 0, chunkSize, sampleTime, inputFlag);
                        extractor.advance();
                    }
                }

                int outputIndex = decoder.dequeueOutputBuffer(mBufferInfo, 1000);
                if (outputIndex >= 0) {
                    if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        mEndOfOutputStream = true;  //end
                        Logger.info("DecodeVideoWrapper", " mEndOfOutputStream true. ");
                    }
                    // Passing true renders the buffer to the surface. On the end-of-stream buffer
                    // no new image is awaited, and the texture ID returned still holds the last
                    // latched frame.
                    decoder.releaseOutputBuffer(outputIndex, true);
                    if (!mEndOfOutputStream) {
                        awaitNewImage();
                    }
                    return oesTexture.getTextureId();
                } else if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat newFormat = decoder.getOutputFormat();
                    mVideoWidth = newFormat.getInteger(MediaFormat.KEY_WIDTH);
                    // Crop edges are inclusive, hence the +1: crop-left 0 and crop-right 1919 give
                    // width 1920 even when the coded width is padded to 1920 or more.
                    if (newFormat.containsKey("crop-left") && newFormat.containsKey("crop-right")) {
                        mVideoWidth = newFormat.getInteger("crop-right") + 1 - newFormat.getInteger("crop-left");
                    }
                    mVideoHeight = newFormat.getInteger(MediaFormat.KEY_HEIGHT);
                    if (newFormat.containsKey("crop-top") && newFormat.containsKey("crop-bottom")) {
                        mVideoHeight = newFormat.getInteger("crop-bottom") + 1 - newFormat.getInteger("crop-top");
                    }
                    Logger.info("DecodeVideoWrapper", "INFO_OUTPUT_FORMAT_CHANGED . width " + mVideoWidth + " height " + mVideoHeight);
                } else if (outputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    Logger.info("DecodeVideoWrapper", "INFO_OUTPUT_BUFFERS_CHANGED .");
                } else if (outputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    Logger.info("DecodeVideoWrapper", "INFO_TRY_AGAIN_LATER");
                } else {
                    Logger.info("DecodeVideoWrapper", "outputIndex info:" + outputIndex);
                }
            }

        } catch(Exception ex) {
            Logger.error("DecodeVideoWrapper", "Exception: " + ex + ", Message " + ex.getMessage());
            return -1;
        }
        return -1;
    }



    //从MediaCodec抽取视频残生等待SurfaceTexture Producer端产生新的图片
    public void awaitNewImage() {
        if (!mUseForPlayer) { //不是给播放器预览播放用时，才同步等待新帧
            synchronized (mFrameSyncObject) {
                while (!mFrameAvailable) {
                    try {
                        mFrameSyncObject.wait(2000);
                        if (!mFrameAvailable) {
                            mFrameAvailable = true;
                            Logger.error("DecodeVideoWrapper", "awaitNewImage frame wait timed out");
                        }
                    } catch (InterruptedException e) {
                        mFrameAvailable = true;
                        Logger.error("DecodeVideoWrapper", "awaitNewImage failed");
                    }
                }
                mFrameAvailable = false;
            }
        }
        // Latch the data.
        mSurfaceTexture.updateTexImage();
        mSurfaceTexture.getTransformMatrix(transformMatrix);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        if (!mUseForPlayer) { //不是给播放器预览播放用时，才通知等待新帧的线程
            synchronized (mFrameSyncObject) {
                if (mFrameAvailable) {
                    Logger.error("DecodeVideoWrapper", "mFrameAvailable already set, frame could be dropped");
                }
                mFrameAvailable = true;
                mFrameSyncObject.notifyAll();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public int seekTo(long pos) {
        if (!mInited.get()) {
            Logger.error("DecodeVideoWrapper", "seek To not init yet");
            return -1;
        }
        try {
            extractor.seekTo(pos * 1000, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            decoder.flush();
            mEndOfInputStream = false;
            mEndOfOutputStream = false;
        } catch (IllegalStateException ex) {
            Logger.error("DecodeVideoWrapper", "seek To failed ex:" + ex.getMessage());
            return -1;
        }
        return decodeNextTexture();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void destroy() {
        Logger.error("DecodeVideoWrapper", "DecodeVideoWrapper destroy");
        extractor.release();
        extractor = null;
        if (decoder != null) {
            try {
                decoder.stop();
            } catch (IllegalStateException ex) {
                Logger.error("DecodeVideoWrapper", "Decode video wrapper ex:" + ex.getMessage());
            }
            decoder.release();
            decoder = null;
        }

        releaseInputSurface();
        inputBuffer = null;
        releaseVideoTexture();
    }


    /**
     * Timestamp in microseconds of the next sample the extractor will hand out, or -1 when none
     * remain; because decodeNextTexture advances after queuing, this is ahead of the frame just
     * returned.
     */
    public long getSampleTime() {
        return extractor.getSampleTime();
    }

    public void setUseForPlayer(boolean useForPlayer) {
        mUseForPlayer = useForPlayer;
    }
}
