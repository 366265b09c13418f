/*
 * Decodes the video track of an extractor through a codec that renders each output frame onto an
 * InputSurface, so the frame becomes a GL texture. The call order is selectVideoTrack, which
 * records the track format, MIME type, size and duration, then prepareCodec, which builds the
 * surface and starts the codec. The caller then sets mInited, after which decodeFrame,
 * updateAndGetTextureId and seekTo can run, and destroy releases everything. decodeFrame is a pull
 * loop that feeds samples and drains output until one frame is rendered, output ends or 20 retries
 * are spent. The input and output end-of-stream flags are state shared across calls; seekTo resets
 * them and isEndOfOutput exposes the output one.
 */
package com.zalsaza.gpuimagefilter.utils;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;

import com.zalsaza.svplayer.CodecBufferCompatWrapper;
import com.zalsaza.svplayer.ICodec;
import com.zalsaza.svplayer.MediaCodecWrapperCompositor;
import com.zalsaza.svplayer.MediaDecoder;
import com.zalsaza.svplayer.MediaExtractor;
import com.zalsaza.svplayer.MediaExtractorCompositor;
import com.zalsaza.svplayer.MediaExtractorCompositorListener;
import com.zalsaza.svplayer.surface.InputSurface;
import com.zalsaza.toolbox.gles.utils.FrameBuffer;
import com.zalsaza.toolbox.gles.utils.GlUtil;
import com.zalsaza.toolbox.log.Logger;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

public class TransitionVideoDecoder {
    private static final String TAG = "TransitionVideoDecoder";

    /**
     * Set by selectVideoTrack; configureCodec returns false while it is null.
     */
    private MediaFormat mVideoFormat;
    private MediaExtractor mVideoExtractor;
    /**
     * Start as the track's declared size and are replaced by the cropped output size when the
     * codec reports a format change.
     */
    public int mVideoWidth;
    public int mVideoHeight;

    public long mVideoDuration;
    public FrameBuffer videoTexture;
    /**
     * Filled by updateTexImage with the SurfaceTexture transform for the latest frame.
     */
    public float[] textureMatrix = new float[16];
    private String mMime;

    private ICodec mCodec;
    CodecBufferCompatWrapper mCodecBufferCompatWrapper;
    private InputSurface mInputSurface;
    private ByteBuffer mInputBuffer;
    /**
     * Set when the extractor runs out of samples; from then on decodeFrame only drains output.
     */
    private boolean mEndOfInputStream = false;
    /**
     * Set when the codec emits a buffer flagged end of stream, or through setEndOfOutputStream;
     * seekTo clears both flags.
     */
    private boolean mEndOfOutputStream = false;
    /**
     * Created in configureCodec and reused for every dequeueOutputBuffer call.
     */
    public MediaCodec.BufferInfo mBufferInfo;
    /**
     * Nothing in this class sets it to true, so decodeFrame and seekTo return -1 until a caller
     * does.
     */
    public AtomicBoolean mInited = new AtomicBoolean(false);
    private String mPath = "";

    /**
     * Also reports true before initialisation, so an uninitialised decoder looks finished to
     * callers.
     */
    public boolean isEndOfOutput(){
        return mEndOfOutputStream || !mInited.get();
    }

    /**
     * Setting it true makes the next decodeFrame return -1 at once without touching the codec.
     */
    public void setEndOfOutputStream(boolean endflag){
        mEndOfOutputStream = endflag;
    }

    public String getPath(){
        return mPath;
    }

    /**
     * Scans tracks in order and keeps the first whose MIME starts with video, reading its width,
     * height, duration and MIME; returns false when none matches.
     */
    @TargetApi(16)
    public boolean selectVideoTrack(MediaExtractor extractor) {
        mVideoExtractor = extractor;
        // Select the first video track we find, ignore the rest.
        for (int i = 0; i < mVideoExtractor.getTrackCount(); ++i) {
            MediaFormat format = mVideoExtractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith("video")) {
                mVideoExtractor.selectTrack(i);
                mVideoFormat = format;
                mVideoWidth = mVideoFormat.getInteger(MediaFormat.KEY_WIDTH);
                mVideoHeight = mVideoFormat.getInteger(MediaFormat.KEY_HEIGHT);
                mMime = mime;
                mVideoDuration = mVideoFormat.getLong(MediaFormat.KEY_DURATION);
                // Allocate enough storage to hold the whole video frame (an approximation).
                mInputBuffer = ByteBuffer.allocate(mVideoWidth * mVideoHeight * 4);

                return true;
            }
        }
        // Reached only when no video track was found; the listener is attached only if a codec
        // that listens already exists.
        if (mVideoExtractor instanceof MediaExtractorCompositor) {
            if (mCodec instanceof MediaExtractorCompositorListener) {
                MediaExtractorCompositor mediaExtractorCompositor = (MediaExtractorCompositor) this.mVideoExtractor;
                mediaExtractorCompositor.setListener((MediaExtractorCompositorListener) mCodec);
            }
        }

        return false;
    }

    /**
     * Builds the codec wrapper only when none exists, so a repeated call returns true without
     * reconfiguring. With no MIME recorded it passes a default wrapper, which configureCodec
     * rejects because the format is also unset. An IOException is printed and reported as false.
     */
    @TargetApi(16)
    public boolean prepareCodec(){
        try {
            if(mCodec == null && !configureCodec(mMime != null?new MediaCodecWrapperCompositor(mMime, MediaDecoder.CodecType.VIDEO):
                    new MediaCodecWrapperCompositor())) {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Only forwards to the compositor wrapper; does nothing before prepareCodec has set a codec.
     */
    public void disableCodecCache(boolean disbled){
        if(mCodec instanceof MediaCodecWrapperCompositor){
            ((MediaCodecWrapperCompositor)mCodec).disableCacheCodec(disbled);
        }
    }

    /**
     * Creates a fresh input surface before checking its arguments, so even a rejected call
     * replaces any old surface. A compositor extractor initialises the wrapper, which is given the
     * InputSurface object and registered as the extractor's listener; any other extractor gets the
     * plain Surface. The codec is then started, and the buffer info and buffer wrapper that
     * decodeFrame relies on are created.
     */
    protected boolean configureCodec(MediaCodecWrapperCompositor mediaCodec) {
        createInputSurface();
        if (null == mediaCodec || mVideoFormat == null) {
            return false;
        }
        mCodec = mediaCodec;
        // MediaCodec.getName exists only from API 18, so older devices log toString instead.
        if (Build.VERSION.SDK_INT >= 18) {
            Logger.info(TAG, "Create MIME " + mMime + ", Decoder : " + mCodec.getName());
        } else {
            Logger.info(TAG, "Create MIME " + mMime + ", Decoder : " + mCodec.toString());
        }
        if(mVideoExtractor instanceof MediaExtractorCompositor && mediaCodec instanceof MediaCodecWrapperCompositor){
            try {
                mediaCodec.initCodecs((MediaExtractorCompositor) mVideoExtractor);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            mediaCodec.makeCurrent(mVideoFormat.getString(MediaFormat.KEY_MIME));
            mediaCodec.configure(mVideoFormat, mInputSurface, null, 0);
            ((MediaExtractorCompositor) mVideoExtractor).setListener(mediaCodec);
        } else {
            mCodec.configure(mVideoFormat, mInputSurface.getSurface(), null, 0);
        }

        mCodec.start();

        mBufferInfo = new MediaCodec.BufferInfo();

        mCodecBufferCompatWrapper = new CodecBufferCompatWrapper(mCodec);
        return true;
    }


    /**
     * Releases any earlier surface first, so repeated configuration does not leave one behind.
     */
    private void createInputSurface() {
        if (mInputSurface != null) {
            mInputSurface.release();
        }
        mInputSurface = new InputSurface();
        mInputSurface.setup();
    }

    /**
     * Does nothing when no surface exists.
     */
    private void releaseInputSurface() {
        if (mInputSurface == null) {
            return;
        }
        mInputSurface.release();
        mInputSurface = null;
        Logger.info(TAG, "inputSurfaceRelease  ");
    }

    /**
     * Sizes the framebuffer from the current mVideoWidth and mVideoHeight, checking GL errors
     * before and after.
     */
    public void initVideoTexture() {
        GlUtil.checkGlError("initVideoTexture begin");
        videoTexture = new FrameBuffer(mVideoWidth, mVideoHeight);
        GlUtil.checkGlError("initVideoTexture end");
    }

    /**
     * Clears the field after deInit, so destroy and direct callers can both call it.
     */
    public void deInitVideoTexture() {
        if (videoTexture != null) {
            videoTexture.deInit();
            videoTexture = null;
        }
    }

    /**
     * Runs one decode step. Only when that step produced a frame does it latch the frame into the
     * surface texture and refresh textureMatrix before returning the texture id; otherwise it
     * returns -1.
     */
    @TargetApi(16)
    public int updateAndGetTextureId() {
        int outputFrameIndex = decodeFrame();
        if (outputFrameIndex >= 0) {
            updateTexImage();
            return getTextureId();
        } else {
            return -1;
        }
    }

    /**
     * Each pass feeds at most one input sample and polls output once. The method returns the input
     * surface's texture id as soon as one output buffer is rendered, and -1 when not initialised
     * or when output has ended.
     */
    @TargetApi(16)
    public int decodeFrame() {
        if (!mInited.get() || mEndOfOutputStream) {
            Logger.error(TAG, "Not inited yet.mInited " + mInited + " mEndOfOutputStream " + mEndOfOutputStream);
            return -1;
        }
        int tryAgainTime = 0;
        while (!mEndOfOutputStream) {
            try {
                if (!mEndOfInputStream) {
                    int sampleSize = 0;
                    // The short timeout keeps a busy codec from stalling the loop; with no free
                    // buffer, the pass only polls output.
                    int inputIndex = mCodec.dequeueInputBuffer(100);
                    if (inputIndex >= 0) {
                        ByteBuffer inputDecoderBuffer = null;
                        inputDecoderBuffer = mCodecBufferCompatWrapper.getInputBuffer(inputIndex);
                        // The sample is read into the codec's own input buffer, replacing the
                        // buffer allocated in selectVideoTrack.
                        mInputBuffer = inputDecoderBuffer;
                        // Read the sample data into the ByteBuffer.  This neither respects nor
                        // updates inputBuf's position, limit, etc.
                        sampleSize = mVideoExtractor.readSampleData(mInputBuffer, 0);
                        long sampleTime = mVideoExtractor.getSampleTime();

                        // 1 and 2 are the extractor's video change types
                        int changed = mVideoExtractor.videoChangedType();
                        // A type 1 change sends the sample as codec config data at time 0 without
                        // advancing the extractor.
                        if(changed == 1){
                            mCodec.queueInputBuffer(inputIndex, 0, sampleSize, 0, MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
                        } else if (changed == 2){
                            // End of stream is signalled to the codec, but mEndOfInputStream stays
                            // false and the extractor is not advanced, so feeding resumes on the
                            // next pass. Below API 21 the buffer wrapper is rebuilt, as on
                            // INFO_OUTPUT_BUFFERS_CHANGED.
                            mCodec.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            if (Build.VERSION.SDK_INT < 21) {
                                mCodecBufferCompatWrapper = new CodecBufferCompatWrapper(mCodec);
                            }
                        } else {
                            // A negative size or a time of -1 means the extractor has no more
                            // samples; that case marks input ended and queues an empty
                            // end-of-stream buffer.
                            if (sampleSize >= 0 && sampleTime != -1) {
                                mCodec.queueInputBuffer(inputIndex, 0, sampleSize, sampleTime, 0);
                            } else {
                                mEndOfInputStream = true;
                                Logger.info(TAG, "TransitionVideoDecoder mEndOfInputStream true.");
                                mCodec.queueInputBuffer(inputIndex, 0, 0, sampleTime, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            }
                            // Advances after every normal sample and after the final end-of-stream
                            // one.
                            mVideoExtractor.advance();
                        }
                    }
                }

                int outputIndex = mCodec.dequeueOutputBuffer(mBufferInfo, 100);
                if (outputIndex >= 0) {
                    // The end-of-stream buffer is still rendered and its texture id returned; the
                    // flag makes the next call return -1.
                    if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        Logger.info(TAG, "TransitionVideoDecoder mEndOfOutputStream true. ");
                        mEndOfOutputStream = true;
                    }
                    // true渲染到surfaceTexture
                    mCodec.releaseOutputBuffer(outputIndex, true);
                    // The result is the input surface's texture id, not the output index, and is
                    // -1 only when no surface exists.
                    int ret = getTextureId();
                    if(ret == -1) {
                        Logger.error(TAG, "TransitionVideoDecoder decodeFrame: getTextureId() -1 ");
                    }
                    return ret;
                } else if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // Width and height come from the crop rectangle when present, whose bounds are
                    // inclusive: crop-left 0 and crop-right 1919 give a width of 1920.
                    MediaFormat newFormat = mCodec.getOutputFormat();
                    mVideoWidth = newFormat.getInteger(MediaFormat.KEY_WIDTH);
                    if (newFormat.containsKey("crop-left") && newFormat.containsKey("crop-right")) {
                        mVideoWidth = newFormat.getInteger("crop-right") + 1 - newFormat.getInteger("crop-left");
                    }
                    mVideoHeight = newFormat.getInteger(MediaFormat.KEY_HEIGHT);
                    if (newFormat.containsKey("crop-top") && newFormat.containsKey("crop-bottom")) {
                        mVideoHeight = newFormat.getInteger("crop-bottom") + 1 - newFormat.getInteger("crop-top");
                    }

                    Logger.info(TAG, "TransitionVideoDecoder INFO_OUTPUT_FORMAT_CHANGED . width " + mVideoWidth + " height " + mVideoHeight);
                } else if (outputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    Logger.info(TAG, "TransitionVideoDecoder INFO_OUTPUT_BUFFERS_CHANGED .");
                    // Rebuilt from the codec after it reports that its buffers changed.
                    mCodecBufferCompatWrapper = new CodecBufferCompatWrapper(mCodec);
                } else if (outputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    // The count, shared with the exceptions caught below, is never reset within
                    // one call, so 20 timeouts and exceptions in total end the call. Once input has
                    // ended, a single timeout returns -1, since nothing more can be fed.
                    if (++tryAgainTime == 20) {
                        return -1;
                    }
                    if (mEndOfInputStream) {
                        return -1;
                    }
                    Logger.info(TAG, "TransitionVideoDecoder INFO_TRY_AGAIN_LATER .tryAgainTime ");
                } else {
                    // Any other status is ignored and the loop polls again.
                    Logger.info(TAG, "TransitionVideoDecoder Unknown  outputIndex " + outputIndex);
                    // ignore
                }
            } catch (Exception e) {
                // A failing pass is logged and retried; only the retry limit stops repeated
                // exceptions.
                Logger.error(TAG, "error Exception: " + e + ", Message " + e.toString());
                if (++tryAgainTime >= 20) {
                    return -1;
                }
            }
        }
        // mEndOfOutputStream true
        Logger.error(TAG, "TransitionVideoDecoder decodeFrame: return -1 ");
        return -1;
    }

    /**
     * Latches the newest rendered frame into the texture and copies the SurfaceTexture transform
     * into textureMatrix. It fails with a NullPointerException before prepareCodec or after
     * destroy.
     */
    public void updateTexImage() {
        mInputSurface.getSurfaceTexture().updateTexImage();
        mInputSurface.getSurfaceTexture().getTransformMatrix(textureMatrix);
    }

    /**
     * Seeks the extractor, passing seekType through as is. It then flushes the codec to drop
     * queued input and output, clears both end flags and decodes the first frame from the new
     * position, returning its texture id or -1.
     */
    @TargetApi(16)
    public int seekTo(long usec, int seekType) {
        if (!mInited.get()) {
            Logger.error(TAG, "TransitionVideoDecoder seek To not init yet");
            return -1;
        }
        mVideoExtractor.seekTo(usec, seekType);
        mCodec.flush();
        mEndOfInputStream = false;
        mEndOfOutputStream = false;
        int outputFrameIndex = decodeFrame();
        return outputFrameIndex;
    }

    /**
     * Releases the extractor, then stops and releases the codec, then frees the input surface,
     * input buffer and framebuffer in every case. If stop throws IllegalArgumentException or
     * IllegalStateException, the codec is still released and nulled before the exception is
     * rethrown, and the finally cleanup still runs.
     */
    @TargetApi(16)
    public void destroy() {
        if (mVideoExtractor != null) {
            mVideoExtractor.release();
            mVideoExtractor = null;
        }

        try {
            if (mCodec != null) {
                mCodec.stop();
                mCodec.release();
                mCodec = null;
            }
        } catch (IllegalArgumentException e) {
            mCodec.release();
            mCodec = null;
            Logger.error(TAG, "destroy: invalid surface or format:" + e.getMessage());
            throw e;
        } catch (IllegalStateException e) {
            mCodec.release();
            mCodec = null;
            Logger.error(TAG, "destroy: illegal state:" + e.getMessage());
            throw e;
        } finally {
            releaseInputSurface();
            mInputBuffer = null;
            deInitVideoTexture();
        }

        if (mCodecBufferCompatWrapper != null) {
            mCodecBufferCompatWrapper = null;
        }
    }

    /**
     * Returns -1 when no input surface exists, which decodeFrame and updateAndGetTextureId pass on
     * as a failure.
     */
    public int getTextureId() {
        return mInputSurface == null ? -1 : mInputSurface.getTextureId();
    }
}
