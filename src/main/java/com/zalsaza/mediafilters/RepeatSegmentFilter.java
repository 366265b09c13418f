/*
 * Replaces each incoming sample's texture with a frame from a separate video file, repeating a
 * short segment forward then backward. updateParams opens a decoder for the configured path,
 * caches up to FrameNums frames from the start time as RGBA pixel buffers, and maps the timestamps
 * of up to 90 decoded frames from that start to sequential indices. processMediaSample looks up
 * each sample's timestamp: a mapped one draws a cached frame, and any other draws the decoder's
 * next frame after repositioning it. Until a decoder is open and initialized, samples pass through
 * unchanged.
 */
package com.zalsaza.mediafilters;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.text.TextUtils;

import com.zalsaza.gpuimagefilter.base.BaseFilter;
import com.zalsaza.gpuimagefilter.param.FilterParam;
import com.zalsaza.gpuimagefilter.param.SegmentVideoParameter;
import com.zalsaza.gpuimagefilter.utils.DecodeVideoWrapper;
import com.zalsaza.toolbox.gles.filter.TextureRenderer;
import com.zalsaza.toolbox.gles.core.GLConstants;
import com.zalsaza.toolbox.gles.core.GlTexture;
import com.zalsaza.toolbox.gles.core.GlUtil;
import com.zalsaza.toolbox.gles.core.FrameBuffer;
import com.zalsaza.toolbox.log.Logger;
import com.zalsaza.ymrmodel.YYMediaSample;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RepeatSegmentFilter extends BaseFilter {
    public final static String TAG = "RepeatSegmentFilter";
    /**
     * Segment start in milliseconds, taken from the last parameter; it drives both the frame cache
     * and the first key of mFrameIndexMap.
     */
    private long mStartPtsMs;
    private String mVideoPath;
    /**
     * Stays -1 until the first sample is drawn; after that it holds the timestamp of the previous
     * drawn sample.
     */
    private long mPrevPtsMs = -1;
    /**
     * Number of cached frames, and the length of one forward or backward round.
     */
    private static final int FrameNums = 15;
    /**
     * Timestamp of the last frame entered in mFrameIndexMap, used to detect a sample that has just
     * moved past the mapped range.
     */
    private long mEndPtsMs;
    private ArrayList<ByteBuffer> mSegmentFrames;
    private DecodeVideoWrapper decodeVideoWrapper = null;
    private TextureRenderer mGLTextureRenderer = null;
    private FrameBuffer mFrameBuffer = null;
    /**
     * Decoded frame timestamp in milliseconds mapped to its position counted from the segment
     * start.
     */
    private HashMap<Long, Integer> mFrameIndexMap;

    @Override
    public void init(Context context, int width, int height, boolean useForPlayer, int logInfoId) {
        GlUtil.checkGlError("init start");
        super.init(context, width, height, useForPlayer, logInfoId);
        mGLTextureRenderer = new TextureRenderer();
        // Decoder textures use the external OES target; processMediaSample switches to
        // GL_TEXTURE_2D while drawing cached frames.
        mGLTextureRenderer.setTextureTarget(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        mSegmentFrames = new ArrayList<ByteBuffer>();
        mFrameIndexMap = new HashMap<Long, Integer>(0);
    }

    @Override
    public void destroy() {
        super.destroy();
        if (decodeVideoWrapper != null) {
            decodeVideoWrapper.destroy();
            decodeVideoWrapper = null;
        }
        if (mFrameBuffer != null) {
            mFrameBuffer.deInit();
            mFrameBuffer = null;
        }
        if (mGLTextureRenderer != null) {
            mGLTextureRenderer.deInit();
            mGLTextureRenderer = null;
        }
        if (mSegmentFrames != null) {
            mSegmentFrames.clear();
        }
    }

    @Override
    protected void updateParams() {
        // Every entry is cast to SegmentVideoParameter; when there are several entries, the last
        // one's start and path win.
        for (Map.Entry<Integer, FilterParam> entry : mFilterInfo.params.entrySet()) {
            SegmentVideoParameter param = (SegmentVideoParameter) entry.getValue();
            mStartPtsMs = param.mStartPtsMs;
            // The decoder of an earlier video is released, so initVideoPlayer opens the new one.
            if (decodeVideoWrapper != null && !TextUtils.equals(mVideoPath, param.mVideoPath)) {
                decodeVideoWrapper.destroy();
                decodeVideoWrapper = null;
            }
            mVideoPath = param.mVideoPath;
        }
        // Caching is skipped when the path is empty or the decoder could not be initialized.
        if (!initVideoPlayer(mVideoPath)) {
            return;
        }

        // Sized to the video; processMediaSample replaces it whenever a sample's size differs.
        if (mFrameBuffer == null) {
            mFrameBuffer = new FrameBuffer(decodeVideoWrapper.mVideoWidth, decodeVideoWrapper.mVideoHeight);
        }

        // Frames are cached first and the map is built second; building the map repositions the
        // decoder back to the start.
        initSegmentFrames();
        initFrameIndexMap();
    }

    private boolean initVideoPlayer(String videoPath) {
        if (videoPath == null || videoPath.isEmpty()) {
            return false;
        }
        mUseForPlayer = true;
        // An existing decoder is reused, so a path change depends on updateParams having destroyed
        // the old one first.
        if (decodeVideoWrapper != null)
            return true;

        Logger.info(TAG, "initVideoPlayer videoPath:" + videoPath);
        decodeVideoWrapper = new DecodeVideoWrapper(mUseForPlayer);
        boolean ret1 = decodeVideoWrapper.initVideoExtractor(videoPath);
        boolean ret2 = decodeVideoWrapper.initDecoder();
        // The texture is set up even if extractor or decoder setup failed; mInited records whether
        // both succeeded and gates every later use.
        decodeVideoWrapper.initVideoTexture();

        if (ret1 && ret2) {
            Logger.info(TAG, "initVideoPlayer success:" + videoPath);
            decodeVideoWrapper.mInited.set(true);
            return true;
        } else {
            Logger.error(TAG, "initVideoPlayer error:" + videoPath);
            decodeVideoWrapper.mInited.set(false);
            return false;
        }
    }

    private void initSegmentFrames() {
        if (decodeVideoWrapper == null || !decodeVideoWrapper.mInited.get()) {
            return;
        }

        mSegmentFrames.clear();
        decodeUntilTimeStamp(mStartPtsMs);
        mGLTextureRenderer.setTextureTarget(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        // A temporary framebuffer at video size receives each decoded frame so that glReadPixels
        // can read it back.
        FrameBuffer fbTmp = new FrameBuffer(decodeVideoWrapper.mVideoWidth, decodeVideoWrapper.mVideoHeight);
        for (int i = 0; i < FrameNums; i++) {
            // Four bytes per pixel, so a 1280x720 video needs 3,686,400 bytes per frame, about 55
            // MB for 15 frames.
            ByteBuffer pixBufRGBA = ByteBuffer.allocateDirect(decodeVideoWrapper.mVideoWidth * decodeVideoWrapper.mVideoHeight * 4);
            int textureId = decodeVideoWrapper.decodeNextTexture();
            // A result of -1 ends the capture early, so the list can hold fewer than FrameNums
            // buffers.
            if (textureId == -1) {
                break;
            }
            fbTmp.bind();
            mGLTextureRenderer.drawTextureAndClear(textureId, GLConstants.FULL_RECTANGLE_COORDS, 2,
                    GLConstants.FULL_RECTANGLE_TEX_COORDS, 2, GLConstants.IDENTITY_MATRIX, GLConstants.IDENTITY_MATRIX, false);
            // glFinish makes sure the draw has completed before the pixels are read back.
            GLES20.glFinish();
            GLES20.glReadPixels(0, 0, decodeVideoWrapper.mVideoWidth, decodeVideoWrapper.mVideoHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixBufRGBA);
            fbTmp.unbind();

            mSegmentFrames.add(pixBufRGBA);
        }
        fbTmp.deInit();

    }

    private void initFrameIndexMap() {
        if (decodeVideoWrapper == null || !decodeVideoWrapper.mInited.get()) {
            return;
        }
        mFrameIndexMap.clear();
        // The decoder is already past the start after caching, so this seeks back whenever the
        // last output time is later than the start.
        skipUntilTimeStamp(mStartPtsMs);
        int frameIndex = 0;
        decodeVideoWrapper.decodeNextTexture();
        // The presentation time from mBufferInfo is in microseconds and becomes a millisecond key.
        long frameTimeStampMs = decodeVideoWrapper.mBufferInfo.presentationTimeUs / 1000;
        // Stops after 90 entries (indices 0 to 89) or as soon as a timestamp of zero or less
        // appears.
        while (frameIndex < 90 && frameTimeStampMs > 0) {
            mFrameIndexMap.put(Long.valueOf(frameTimeStampMs), Integer.valueOf(frameIndex));

            decodeVideoWrapper.decodeNextTexture();
            mEndPtsMs = frameTimeStampMs;
            frameIndex++;
            frameTimeStampMs = decodeVideoWrapper.mBufferInfo.presentationTimeUs / 1000;
        }
    }

    @Override
    public boolean processMediaSample(YYMediaSample sample, Object extra) {
        if (decodeVideoWrapper == null || !decodeVideoWrapper.mInited.get()) {
            deliverToDownStream(sample);
            return false;
        }

        int textureId = -1;
        Integer frameIndex = mFrameIndexMap.get(sample.mTimestampMs);
        if (frameIndex == null) {
            // For an unmapped sample, the decoder is repositioned as needed and its next frame is
            // drawn.
            if (sample.mTimestampMs != 0 && mPrevPtsMs != -1) {
                long currTs = decodeVideoWrapper.mBufferInfo.presentationTimeUs / 1000;
                if (currTs <= sample.mTimestampMs) {
                    // The decoder is at or behind the sample, so it usually just decodes on; it is
                    // moved to just after mStartPtsMs only when the previous sample was inside the
                    // mapped range and this one is past mEndPtsMs.
                    if (mPrevPtsMs <= mEndPtsMs && sample.mTimestampMs > mEndPtsMs) {
                        decodeUntilTimeStamp(mStartPtsMs + 1);
                    }
                } else { // currTs > sample.mTimestampMs
                    // The decoder is ahead of the sample, so decodeUntilTimeStamp seeks back to
                    // it.
                    decodeUntilTimeStamp(sample.mTimestampMs);
                }
            } else { // sample.mTimestampMs == 0 || mPrevPtsMs == -1
                // For the first sample, or a zero timestamp, the decoder is positioned at the
                // sample time directly.
                decodeUntilTimeStamp(sample.mTimestampMs);
            }
            textureId = decodeVideoWrapper.decodeNextTexture();
            mGLTextureRenderer.setTextureTarget(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        } else {
            // Cached frames are played forward, then backward, in alternating rounds
            int index = frameIndex.intValue() / FrameNums % 2 == 1 ?
                    FrameNums - 1 - frameIndex.intValue() % FrameNums : frameIndex.intValue() % FrameNums;
            ByteBuffer segmentFrame = mSegmentFrames.get(index);
            // A fresh texture is uploaded from the cached pixels for every sample and deleted once
            // it has been drawn.
            GlTexture decodedTexture = new GlTexture(segmentFrame,
                    decodeVideoWrapper.mVideoWidth, decodeVideoWrapper.mVideoHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE);
            textureId = decodedTexture.getTextureId();
            mGLTextureRenderer.setTextureTarget(GLES20.GL_TEXTURE_2D);
        }

        if (mFrameBuffer == null || sample.mWidth != mFrameBuffer.getWidth() || sample.mHeight != mFrameBuffer.getHeight()) {
            if (mFrameBuffer != null) {
                mFrameBuffer.deInit();
            }
            mFrameBuffer = new FrameBuffer(sample.mWidth, sample.mHeight);
        }

        mFrameBuffer.bind();
        mGLTextureRenderer.drawTextureAndClear(textureId, GLConstants.FULL_RECTANGLE_COORDS, 2,
                GLConstants.FULL_RECTANGLE_TEX_COORDS, 2, GLConstants.IDENTITY_MATRIX, GLConstants.IDENTITY_MATRIX, false);
        mFrameBuffer.unbind();
        if (frameIndex != null) {
            // Only the texture uploaded from the cache is deleted; decoder textures are not
            // deleted here.
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        }
        // Downstream receives this filter's framebuffer texture in place of the original.
        sample.mTextureId = mFrameBuffer.getTextureId();
        deliverToDownStream(sample);
        mPrevPtsMs = sample.mTimestampMs;

        return true;
    }

    private void decodeUntilTimeStamp(long endTimeStampMs) {
        // The sample time is converted from microseconds to milliseconds; the loop treats -1 as
        // the end of the stream.
        long currTs = decodeVideoWrapper.getSampleTime() / 1000;
        // The target is behind the current position, so seekTo is called before decoding forward.
        if (currTs > endTimeStampMs) {
            decodeVideoWrapper.seekTo(endTimeStampMs);
            currTs = decodeVideoWrapper.getSampleTime() / 1000;
        }
        // For example, at 500 ms with a target of 1000, frames are decoded until the next sample
        // time reaches 1000 or the stream ends.
        while (decodeVideoWrapper.getSampleTime() != -1 && currTs < endTimeStampMs) {
            decodeVideoWrapper.decodeNextTexture();
            currTs = decodeVideoWrapper.getSampleTime() / 1000;
        }
    }

    private void skipUntilTimeStamp(long endTimeStampMs) {
        // Unlike decodeUntilTimeStamp, this positions by the last decoded output time in
        // mBufferInfo rather than by the extractor's next sample.
        long currTs = decodeVideoWrapper.mBufferInfo.presentationTimeUs / 1000;
        if (currTs > endTimeStampMs) {
            decodeVideoWrapper.seekTo(endTimeStampMs);
            currTs = decodeVideoWrapper.mBufferInfo.presentationTimeUs / 1000;
        }
        while (currTs != -1 && currTs < endTimeStampMs) {
            decodeVideoWrapper.decodeNextTexture();
            currTs = decodeVideoWrapper.mBufferInfo.presentationTimeUs / 1000;
        }
    }
}
