/*
 * Blends each clip's first frames with a transition taken from a second decoder, either a GL
 * shader or an OrangeFilter effect. applyParam loads the transition list, shader definitions,
 * effect files and crop rectangles. setTimeRanges then builds a TransitionVideoDecoder over a
 * MediaExtractorCompositor that holds, per clip, the stretch just after that clip's end. For each
 * sample, processMediaSample finds the current clip from its timestamp and computes the progress
 * into the transition from the previous clip. It then pulls the matching frame from that decoder
 * and draws the blend into the sample before passing it downstream. A background thread seeks the
 * decoder ahead of time; mReleaseLock keeps it and destroy from touching the decoder at once.
 */
package com.zalsaza.gpuimagefilter.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.RectF;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;

import com.orangefilter.OrangeFilter;
import com.zalsaza.common.EncodeConfig;
import com.zalsaza.gpuimagefilter.param.DurationParser;
import com.zalsaza.gpuimagefilter.param.SourceCompositorParameter;
import com.zalsaza.gpuimagefilter.param.TransitionEffectParameter;
import com.zalsaza.gpuimagefilter.utils.FilterUtils;
import com.zalsaza.gpuimagefilter.utils.TransitionRender;
import com.zalsaza.gpuimagefilter.utils.TransitionVideoDecoder;
import com.zalsaza.svplayer.MediaExtractor;
import com.zalsaza.svplayer.MediaExtractorCompositor;
import com.zalsaza.svplayer.TimeRange;
import com.zalsaza.toolbox.gles.filter.ClipRenderer;
import com.zalsaza.toolbox.gles.utils.FrameBuffer;
import com.zalsaza.toolbox.gles.utils.GLConstants;
import com.zalsaza.toolbox.gles.utils.GlUtil;
import com.zalsaza.toolbox.log.Logger;
import com.zalsaza.toolbox.video.VideoModeUtils;
import com.zalsaza.ymrmodel.YYMediaSample;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Transition work only runs when mTransitionInfos holds entries; otherwise samples go straight to
 * SourceSwitchFilter.
 */
public class TransitionsFilter extends SourceSwitchFilter {
    /**
     * Entry i describes the transition into clip i+1, with its duration in milliseconds;
     * computeTransitionPercent reads entry mCurVideoIndex - 1.
     */
    private List<DurationParser> mTransitionInfos = null;
    /**
     * Per clip key, the window from that clip's end DTS to end + transition duration * 1000, built
     * by initExtractors.
     */
    private LinkedHashMap<String, TimeRange> mClipTimeRanges = null;

    /**
     * Created once in initExtractors and reused while the decoder is rebuilt; destroy only drops
     * the reference.
     */
    private MediaExtractorCompositor mVideoExtractorCompositor = null;
    private TransitionVideoDecoder mTransitionVideoDecoder;
    private Runnable mSeekRunnable = null;

    /**
     * Shader transitions keyed by TransitionRender.getName(); a name found here makes
     * isGlTransition choose the GL path over OrangeFilter.
     */
    private LinkedHashMap<String, TransitionRender> mGlTransitions = null;
    /**
     * OrangeFilter effect ids keyed by the name given in the of_functions JSON; destroy frees each
     * id through mOFContext.
     */
    private LinkedHashMap<String, Integer> mOfEffectIds = null;

    /**
     * Guards the decoder between the render thread, the seek thread and destroy, and also guards
     * mPendingTexture.
     */
    private Object mReleaseLock;
    /**
     * Texture left by the seek thread for the next transition frame; -1 means none, and
     * processMediaSample resets it after each use.
     */
    private int mPendingTexture = -1;
    /**
     * Reused when convertOesTexture returns -1, so a frame the decoder could not supply still
     * shows the last blended input.
     */
    private int mLastOutputTexture = -1;
    /**
     * Seeks since the last clip change or transition end; the seek thread seeks by time while it
     * is 0 or 1 and decodes forward after that.
     */
    private int mSeekCount = 0;
    /**
     * Value of the shared mUseNativeWindow flag before initExtractors forced it on; destroy writes
     * it back.
     */
    private boolean mOldUseNativeWindow;

    /**
     * -1 until syncVideoSize copies the decoder size in; later calls keep the first value.
     */
    int mVideoWidth = -1;
    int mVideoHeight = -1;
    /**
     * Shares the decoder's textureMatrix array, so the identity reset in convertOesTexture also
     * shows through this field.
     */
    public float[] mTransformMatrix = null;
    private ArrayList<RectF> mClipRects;
    ClipRenderer mOesDrawer = null;
    private OrangeFilter.OF_FrameData mFrameData = null;

    /**
     * Sets up the drawer that samples the decoder's external OES texture, and the maps and lock
     * that applyParam and destroy expect to exist.
     */
    @Override
    public void init(Context cx, int width, int height, boolean useRotatedDimensionsFlag, int consumerType) {
        GlUtil.checkGlError("GLTransitionsFilter init start");
        super.init(cx, width, height, useRotatedDimensionsFlag, consumerType);
        mOesDrawer = new ClipRenderer();
        mOesDrawer.setTextureTarget(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        GlUtil.checkGlError("GLTransitionsFilter init end");
        mGlTransitions = new LinkedHashMap<>();
        mOfEffectIds = new LinkedHashMap<>();
        mReleaseLock = new Object();
    }

    /**
     * Lets the base class handle the message but reports it as unhandled in every case.
     */
    @Override
    protected boolean handleMessage(Message msg) {
        super.handleMessage(msg);
        return false;
    }

    /**
     * Tears down the decoder under the lock first, so a running seek thread sees null and returns.
     * It then frees the drawer, shader renders and OrangeFilter effects, and restores the
     * native-window flag.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void destroy() {
        GlUtil.checkGlError("destroy start");
        super.destroy();
        GlUtil.checkGlError("destroy end");

        synchronized (mReleaseLock) {
            if (mTransitionVideoDecoder != null) {
                mTransitionVideoDecoder.destroy();
                mTransitionVideoDecoder = null;
            }
        }

        if (mTransitionInfos != null) {
            mTransitionInfos.clear();
        }
        mTransitionInfos = null;

        if (mOesDrawer != null) {
            mOesDrawer.deInit();
            mOesDrawer = null;
        }

        if (mGlTransitions != null) {
            Iterator iter = mGlTransitions.values().iterator();
            while (iter.hasNext()) {
                TransitionRender decoder = (TransitionRender) iter.next();
                decoder.destroy();
            }
            mGlTransitions.clear();
        }
        mGlTransitions = null;

        Iterator iter = mOfEffectIds.values().iterator();
        while (iter.hasNext()) {
            int id = (Integer) iter.next();
            OrangeFilter.destroyEffect(mOFContext, id);
        }

        if (mOfEffectIds != null) {
            mOfEffectIds.clear();
        }
        mOfEffectIds = null;

        GlUtil.checkGlError("destroy end");
        Logger.info("GLTransitionsFilter", "GLTransitionsFilter destroy");

        if (mSeekRunnable != null) {
            mSeekRunnable = null;
        }

        EncodeConfig.getInstance().getConfig().mUseNativeWindow = mOldUseNativeWindow;

        if (mClipTimeRanges != null) {
            mClipTimeRanges.clear();
            mClipTimeRanges = null;
        }

        if (mVideoExtractorCompositor != null) {
            mVideoExtractorCompositor = null;
        }
    }

    /**
     * Builds the map key from the text after and including the last slash, e.g.
     * "/sdcard/v/clip1.mp4" gives "/clip1.mp4". A url with no slash makes substring(-1) throw.
     */
    public String getKeyFromUrl(String url) {
        int slash = url.lastIndexOf("/");
        return url.substring(slash);
    }

    /**
     * Converts each duration from milliseconds to microseconds, e.g. 500 becomes 500000, for
     * fillBundle; returns null when no transitions are set.
     */
    protected ArrayList<Integer> getTransitionDurations() {
        if (mTransitionInfos == null || mTransitionInfos.isEmpty()) {
            Logger.error("GLTransitionsFilter", "GLTransitionsFilter getTransitionDurations mTransitionInfos null");
            return null;
        }
        ArrayList<Integer> durations = new ArrayList<Integer>();
        for (DurationParser duration : mTransitionInfos) {
            durations.add(duration.duration * 1000);
        }
        return durations;
    }

    // 至少有一个name和duration都有效的转场时才设置转场
    protected boolean checkTransitions(List<DurationParser> mTransitionInfos) {
        if (mTransitionInfos == null || mTransitionInfos.isEmpty()) {
            Logger.error("GLTransitionsFilter", "GLTransitionsFilter checkTransitions transitionInfos null");
            return false;
        }

        // The parameter shadows the field, so this checks the incoming list, not the one in use.
        for (DurationParser info : mTransitionInfos) {
            if (info.name != null && !info.name.isEmpty() && info.duration > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Synchronized with other param updates on this filter; the cast assumes every parameter
     * passed here is a TransitionEffectParameter.
     */
    @Override
    protected synchronized void applyParam(SourceCompositorParameter param) {
        super.applyParam(param);
        TransitionEffectParameter pParam = (TransitionEffectParameter) param;
        if (pParam == null) {
            return;
        }

        // of_functions holds JSON strings rather than objects, so each element is parsed a second
        // time to read its name and path.
        if (pParam.ofEffectFuncsJson != null && !pParam.ofEffectFuncsJson.isEmpty()) {
            com.google.gson.JsonParser parser = new com.google.gson.JsonParser();
            com.google.gson.JsonObject root =parser.parse(pParam.ofEffectFuncsJson).getAsJsonObject();
            com.google.gson.JsonArray arrays = root.getAsJsonArray("of_functions");
            for(int i = 0; i<arrays.size();i++){
                com.google.gson.JsonParser temp = new com.google.gson.JsonParser();
                com.google.gson.JsonObject effect =temp.parse(arrays.get(i).getAsString()).getAsJsonObject();
                String name = effect.get("name").getAsString();
                String path = effect.get("path").getAsString();
                loadOfEffect(name,path);
            }
        }

        // An incoming list with no usable entry keeps the previous mTransitionInfos instead of
        // clearing it.
        if (pParam.funcList != null && checkTransitions(pParam.funcList)) {
            mTransitionInfos = pParam.funcList;
        }
        // Crop rectangles are kept for convertOesTexture and also pushed to an existing
        // compositor; before initExtractors runs they are applied when it is created.
        if (pParam.mClipRects != null) {
            mClipRects = pParam.mClipRects;
            if (mVideoExtractorCompositor != null) {
                mVideoExtractorCompositor.updateClipRects(pParam.mClipRects);
                mVideoExtractorCompositor.updateClipSize(pParam.mClipSize);
            }
        }
        //parse gltransition shaders
        if (mGlTransitions != null && pParam != null && !pParam.transitionFuncsJson.isEmpty()) {
            com.google.gson.JsonParser parser = new com.google.gson.JsonParser();
            com.google.gson.JsonObject root =parser.parse(pParam.transitionFuncsJson).getAsJsonObject();
            com.google.gson.JsonArray arrays = root.getAsJsonArray("gl_functions");
            // Each gl_functions string becomes one TransitionRender; a later render with the same
            // name replaces the earlier map entry.
            for(int i = 0; i<arrays.size();i++) {
                TransitionRender decoder = new TransitionRender();
                if (arrays.get(i).isJsonNull()) {
                    continue;
                }
                decoder.parseTransition(arrays.get(i).getAsString());
                mGlTransitions.put(decoder.getName(), decoder);
            }
        } else {
            Logger.error("GLTransitionsFilter", "GLTransitionsFilter parseParam mTransitionInfos null");
        }
    }

    /**
     * Adds the transition durations in microseconds under TRANSITION_DURATIONS; the value is null
     * when no transitions are set.
     */
    @Override
    protected void fillBundle(Bundle b) {
        super.fillBundle(b);
        b.putIntegerArrayList("TRANSITION_DURATIONS", getTransitionDurations());
    }

    /**
     * Picks clip 0 when no clip is current yet, then builds the transition decoder for the current
     * clip, which also creates the extractors.
     */
    @Override
    protected void setTimeRanges(LinkedHashMap<String, TimeRange> timeRanges) {
        super.setTimeRanges(timeRanges);
        if (mCurVideoIndex == -1) {
            mCurVideoIndex = 0;
            mCurVideoPath = mVideoPaths.get(mCurVideoIndex);
        }
        initDecodeVideoWrapper(mVideoPaths.get(mCurVideoIndex), timeRanges);
    }

    /**
     * Returns early without ranges or transitions. Otherwise it creates the compositor once and
     * adds one extractor per clip, limited to the transition window after that clip's end.
     */
    private void initExtractors(LinkedHashMap<String, TimeRange> timeRanges) {
        if (timeRanges == null || timeRanges.isEmpty()) return;
        if (mTransitionInfos == null || mTransitionInfos.isEmpty()) return;

        if (mVideoExtractorCompositor == null) {
            mVideoExtractorCompositor = new MediaExtractorCompositor(0);
            mVideoExtractorCompositor.updateClipRects(mClipRects);
            mOldUseNativeWindow = EncodeConfig.getInstance().getConfig().mUseNativeWindow;
        }
        // Forces native-window output whenever any range exists; the old value was saved when the
        // compositor was created.
        if (timeRanges.size() >= 1) {
            EncodeConfig.getInstance().getConfig().mUseNativeWindow = true;
        }


        try {
            mClipTimeRanges = new LinkedHashMap<>();

            int index = 0;
            //创建视频的MediaExtractor;
            for (Map.Entry<String, TimeRange> entry : timeRanges.entrySet()) {
                // index is not advanced on this path, so once it reaches the last transition entry
                // every remaining clip is skipped. Only clips 0 to size - 2 get an extractor.
                if (index == mTransitionInfos.size() - 1) {
                    continue;
                }
                // Window after the clip, e.g. end DTS 3,000,000 us with a 500 ms transition gives
                // 3,000,000 to 3,500,000.
                TimeRange range = new TimeRange();
                range.mStartDts = entry.getValue().mEndDts;
                range.mEndDts = entry.getValue().mEndDts + mTransitionInfos.get(index).duration * 1000;

                mClipTimeRanges.put(entry.getKey(), range);
                addExtractor(mVideoPaths.get(index), mVideoExtractorCompositor);
                mVideoExtractorCompositor.setTimeRange(mVideoPaths.get(index), range);
                index++;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        mVideoExtractorCompositor.makeCurrent(mCurVideoPath);
    }

    /**
     * 创建视频的MediaExtractor
     */
    private MediaExtractor addExtractor(String videoFilePath, MediaExtractorCompositor videoExtractorCompositor) throws IOException {

        // Adds an extractor only for a path the compositor does not already hold; returns null
        // when nothing was added.
        if (videoExtractorCompositor != null && !videoExtractorCompositor.contain(videoFilePath)) {
            MediaExtractor videoExtractor = new MediaExtractor(3);
            videoExtractor.setDataSource(videoFilePath);
            videoExtractorCompositor.addCompositorExtractor(videoFilePath, videoExtractor);

            return videoExtractor;
        }

        return null;
    }

    /**
     * Returns the new effect id, or -1 on failure and also when an existing effect was only
     * updated. applyParam ignores the result.
     */
    private int loadOfEffect(String of_effect_name, String of_effect_file_path) {
        int effectID = -1;
        if (of_effect_file_path == null || mOfEffectIds == null) {
            return effectID;
        }

        // Effect resources are read from the file's folder, e.g. "/fx/wipe/wipe.ofem" gives
        // "/fx/wipe"; a path with no slash is rejected.
        int pos = of_effect_file_path.lastIndexOf("/");
        if (pos < 0) {
            Logger.error("GLTransitionsFilter", "DecodedVideoFilter_backup param is invalid:" + of_effect_file_path + ",just return!!!");
            return effectID;
        }
        String resourceDir = of_effect_file_path.substring(0, pos);
        if (!mOfEffectIds.containsKey(of_effect_name)) {
            effectID = OrangeFilter.createEffectFromFile(mOFContext, of_effect_file_path, resourceDir);
            // OrangeFilter ids above zero mean success; anything else is not stored.
            if (effectID <= 0) {
                Logger.error("GLTransitionsFilter", "createEffectFromFile failed.just return");
                return -1;
            }
            mOfEffectIds.put(of_effect_name, effectID);
        } else {
            OrangeFilter.updateEffectFromFile(mOFContext, mOfEffectIds.get(of_effect_name), of_effect_file_path, resourceDir);
        }
        return effectID;
    }

    /**
     * Renders the shader with the decoder frame as the first input and the sample's current
     * texture as the second. It then points the sample at framebuffer 0 so downstream sees the
     * blend.
     */
    private void drawGlTransition(String transitionName, YYMediaSample sample, int tex, float percent) {
        TransitionRender decoder = mGlTransitions.get(transitionName);
        if (transitionName == null || transitionName.isEmpty() || sample == null || decoder == null) {
            Logger.error("SwitchSource", "GLTransitionsFilter drawGLTransitions input error ");
            return;
        }
        mFrameBuffers[0].bind();
        GlUtil.checkGlError("drawTransitions start percent " + percent + " sample.mTextureId " + sample.mTextureId + " tex " + tex);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers[0].getFrameBufferId());

        // A zero encode size falls back to the sample's own size; the same rule is used wherever a
        // target size is chosen below.
        int last_tex_width = (sample.mEncodeWidth == 0 ? sample.mWidth : sample.mEncodeWidth);
        int last_tex_height = (sample.mEncodeHeight == 0 ? sample.mHeight : sample.mEncodeHeight);
        decoder.render(tex, sample.mTextureId, percent, last_tex_width, last_tex_height);
        sample.mTextureId = mFrameBuffers[0].getTextureId();
        sample.mFrameBufferId = mFrameBuffers[0].getFrameBufferId();

        GlUtil.checkGlError("drawTransitions end");
        mFrameBuffers[0].unbind();
        return;
    }

    /**
     * Copies the decoder's OES frame into a 2D framebuffer and returns its texture, or -1 without
     * a frame or decoder. It crops with the previous clip's rectangle when one is set.
     */
    private int convertOesTexture(int oesTextureId, int texture_width, int texture_height, long timeMs, float percent) {
        if (oesTextureId == -1) {
            Logger.error("GLTransitionsFilter", "GLTransitionsFilter convertOesTex error oesTextureId " + oesTextureId);
            return -1;
        }
        if (mTransitionVideoDecoder == null) {
            Logger.error("GLTransitionsFilter", "GLTransitionsFilter convertOesTex error mTransitionVideoDecoder == null");
            return -1;
        }

        syncVideoSize();

        GlUtil.checkGlError("convertOesTex start");

        int tempTextWidth = mTransitionVideoDecoder.mVideoWidth;
        int tempTextHeight = mTransitionVideoDecoder.mVideoHeight;
        // The crop rectangle of the clip before the current one is used, matching the transition
        // being drawn.
        int last = mCurVideoIndex - 1;
        if (last >= 0 && mClipRects != null && mClipRects.get(last) != null && mClipRects.get(last).right > 0 && mClipRects.get(last).top > 0) {
            float clipBottom = mClipRects.get(last).bottom;
            float clipTop = mClipRects.get(last).top;
            float clipLeft = mClipRects.get(last).left;
            float clipRight = mClipRects.get(last).right;
            // Y is flipped, so the crop height is (1 - bottom) - (1 - top) = top - bottom, e.g.
            // top 0.9, bottom 0.1 on a 720-high video gives 576.
            float xBottom = 1 - clipBottom;
            float xTop = 1 - clipTop;
            int clip_width = (int) (mTransitionVideoDecoder.mVideoWidth * (clipRight - clipLeft));
            int clip_height = (int) (mTransitionVideoDecoder.mVideoHeight * (xBottom - xTop));

            float ratio_src = (float) texture_height / (float) texture_width;
            float ratio_dst = (float) clip_height / (float) clip_width;
            // Aspect ratios are compared as height/width. A 1280x576 crop gives 0.45 while a
            // 720x1280 target gives 1.78, so the next rectangle is tried when the bound check
            // allows it.
            if (Math.abs(ratio_src - ratio_dst) > 0.01) {
                last += 1;// 裁剪矩阵不对，使用下一个范围的裁剪参数;
                if (last + 1 < mClipRects.size() - 1) {
                    clipBottom = mClipRects.get(last).bottom;
                    clipTop = mClipRects.get(last).top;
                    clipLeft = mClipRects.get(last).left;
                    clipRight = mClipRects.get(last).right;
                    xBottom = 1 - clipBottom;
                    xTop = 1 - clipTop;
                }
            }
            mOesDrawer.setClipInput(xTop, xBottom, clipLeft, clipRight);
            // Both framebuffers are rebuilt at the target size when it changes, so the copy and
            // the blend are drawn at the sample's size.
            if (mTransitionVideoDecoder.videoTexture.getWidth() != texture_width || mTransitionVideoDecoder.videoTexture.getHeight() != texture_height) {
               mTransitionVideoDecoder.videoTexture = new FrameBuffer(texture_width, texture_height);
                mFrameBuffers[0] = new FrameBuffer(texture_width, texture_height);
            }
            tempTextWidth = texture_width;
            tempTextHeight = texture_height;
        } else {
            // Without a usable crop the full frame is drawn at the decoder's own size.
            if (mTransitionVideoDecoder.videoTexture.getWidth() != tempTextWidth || mTransitionVideoDecoder.videoTexture.getHeight() != tempTextHeight) {
                mTransitionVideoDecoder.videoTexture = new FrameBuffer(tempTextWidth, tempTextHeight);
                mFrameBuffers[0] = new FrameBuffer(tempTextWidth, tempTextHeight);
            }
            mOesDrawer.setClipInput(0f, 1f, 0f, 1f);
        }

        mTransitionVideoDecoder.videoTexture.bind();

        mOesDrawer.setVideoMode(VideoModeUtils.VideoMode.ScacleToFill);
        mOesDrawer.render(oesTextureId, mTransitionVideoDecoder.textureMatrix, mTransitionVideoDecoder.mVideoWidth, mTransitionVideoDecoder.mVideoHeight,
                tempTextWidth, tempTextHeight);

        // Overwrites the decoder's matrix array in place with identity after drawing, so it holds
        // identity until the decoder writes a new one.
        System.arraycopy(GLConstants.IDENTITY_MATRIX, 0, mTransitionVideoDecoder.textureMatrix, 0, mTransitionVideoDecoder.textureMatrix.length);

        mTransitionVideoDecoder.videoTexture.unbind();

        GlUtil.checkGlError("convertOesTex end");
        return mTransitionVideoDecoder.videoTexture.getTextureId();
    }

    /**
     * Fills the size fields only while they hold -1 and the matrix only while null, so a later
     * decoder does not change them.
     */
    private void syncVideoSize() {
        if (mVideoWidth == -1) {
            mVideoWidth = mTransitionVideoDecoder.mVideoWidth;
        }
        if (mVideoHeight == -1) {
            mVideoHeight = mTransitionVideoDecoder.mVideoHeight;
        }
        if (mTransformMatrix == null) {
            mTransformMatrix = mTransitionVideoDecoder.textureMatrix;
        }
    }

    /**
     * Builds a new transition decoder for the current clip. It refuses when the current clip is
     * the last one, since no transition follows it, and when the decoder already reads this path.
     */
    private boolean initDecodeVideoWrapper(String videoPath, LinkedHashMap<String, TimeRange> timeRanges) {
        if (mVideoPaths == null || mCurVideoIndex >= mVideoPaths.size() - 1
                || mCurVideoIndex < 0 || mTimeRanges == null || videoPath == null) {
            Logger.error("GLTransitionsFilter", "GLTransitionsFilter initDecodeVideoWrapper error:" + videoPath
                    + " mCurVideoIndex " + mCurVideoIndex + " mVideoPaths " + mVideoPaths
                    + " mTimeRanges " + mTimeRanges);
            return false;
        }
        if (mTransitionVideoDecoder != null && videoPath.equals(mTransitionVideoDecoder.getPath())) {
            return false;
        }
        // The time range is looked up by the current clip's key, not by the videoPath argument.
        String key = getKeyFromUrl(mVideoPaths.get(mCurVideoIndex));
        TimeRange timeRange = mTimeRanges.get(key);
        if (timeRange == null) {
            return false;
        }

        synchronized (mReleaseLock) {
            if (mTransitionVideoDecoder != null) {
                mTransitionVideoDecoder.destroy();
                // destroy released the shared compositor, which initExtractors refills below; its
                // released codec must not hear of those clips.
                if (mVideoExtractorCompositor != null) {
                    mVideoExtractorCompositor.setListener(null);
                }
            }
            mTransitionVideoDecoder = new TransitionVideoDecoder();
        }
        // Extractors must be built before the track is selected; mInited is set only when both
        // track selection and codec setup succeed.
        initExtractors(timeRanges);
        boolean extractorInit = mVideoExtractorCompositor != null && mTransitionVideoDecoder.selectVideoTrack(mVideoExtractorCompositor);
        boolean videoDecoderInit = mTransitionVideoDecoder.prepareCodec();
        mTransitionVideoDecoder.disableCodecCache(false);
        mTransitionVideoDecoder.initVideoTexture();

        if (extractorInit && videoDecoderInit) {
            mTransitionVideoDecoder.mInited.set(true);
            syncVideoSize();
            return true;
        } else {
            Logger.error("GLTransitionsFilter", "GLTransitionsFilter initDecodeVideoWrapper error:" + videoPath
                    + " extractorInit " + extractorInit + " videoDecoderInit " + videoDecoderInit);
            mTransitionVideoDecoder.mInited.set(false);
        }
        return false;
    }

    /**
     * Finds the first range, in insertion order, whose end in ms is after the timestamp, and makes
     * its index current. For ends of 3000 and 7000 ms, 4500 selects index 1. A zero timestamp
     * outside clip 0 is ignored.
     */
    private String selectTransitionByTime(long timestampMs) {
        if (mTimeRanges == null || mTimeRanges.isEmpty()
                || (mCurVideoIndex != 0 && timestampMs == 0)) {
            return null;
        }

        int counter = 0;
        for (Map.Entry<String, TimeRange> timeRangeEntry : mTimeRanges.entrySet()) {
            long endTime = timeRangeEntry.getValue().mEndDts / 1000;
            if (timestampMs < endTime) {
                if (counter != mCurVideoIndex) {
                    onVideoIndexChanged(mCurVideoIndex, counter);
                }
                mCurVideoIndex = counter;
                return timeRangeEntry.getKey();
            }
            counter++;
            continue;
        }
        return null;
    }
    /**
     * Only a move back to an earlier clip seeks the decoder, to that clip's end plus the windows
     * of all earlier clips, clearing its end-of-stream flag first.
     */
    private void onVideoIndexChanged(int from, int to){
        mSeekCount = 0;
        if(to < from){
            String key = getKeyFromUrl(mVideoPaths.get(to));
            TimeRange range = mTimeRanges.get(key);
            long seekTime = range.mEndDts + getTransitionOffsetMs(to);
            mTransitionVideoDecoder.setEndOfOutputStream(false);
            seekTransitionDecoder(seekTime);
        }
    }

    /**
     * Gives the progress into the transition from the previous clip, or -1 outside it. With a
     * previous end of 3000 ms and 500 ms duration, 3250 ms gives 0.5.
     */
    private float computeTransitionPercent(long timestampMs, String videoKey) {
        if (videoKey == null || mTimeRanges == null || mTimeRanges.get(videoKey) == null) return -1;

        if (mCurVideoIndex < 1) {
            return -1;
        }

        long endTime = mTimeRanges.get(videoKey).mEndDts / 1000;
        long currentTime = timestampMs;
        long offset = currentTime - endTime;
        if ((mCurVideoIndex - 1) >= mTransitionInfos.size()) {
            return -1;
        }
        DurationParser info = mTransitionInfos.get(mCurVideoIndex - 1);
        if (info == null) {
            Logger.error("SwitchSource", "GLTransitionsFilter computeTransitionPercent error transitionInfo  " + info);
            return -1;
        }

        float duration = info.duration;
        if (offset < 0 || duration <= 0 || offset > duration) {
            // Leaving the window after it was entered fires onTransitionEnd once, since the flag
            // is cleared here.
            if (offset > duration && mTransitionActive && mTransitionVideoDecoder != null) {
                mTransitionActive = false;
                onTransitionEnd();
            }
            return -1;
        }
        mTransitionActive = true;
        float percent = offset / duration;
        // Above 0.9 the value is pushed up by 0.02 and rounded to hundredths, capped at 1: 0.95
        // gives 0.97 and 0.99 gives 1.
        if (percent > 0.9 && percent <= 1) {
            return Math.min(1, Math.round((percent + 0.02) * 100) * 1f / 100);
        }
        return percent;
    }
    private boolean mTransitionActive = false;


    /**
     * Resets the seek count while the current clip still has a transition window, so the next
     * preroll seeks by time again.
     */
    private void onTransitionEnd() {
        if (mTransitionVideoDecoder == null) return;
        if ((mCurVideoIndex) <= mClipTimeRanges.size() - 1) {
            getKeyFromUrl(mVideoPaths.get(mCurVideoIndex));
            mSeekCount = 0;
        }

    }

    private boolean mHasEncodeSize = false;

    /**
     * Starts at most one seek thread at a time and none while samples carry an encode size. The
     * thread leaves its frame in mPendingTexture.
     */
    private void seekTransitionDecoder(final long startTime) {
        if (!mHasEncodeSize && mSeekRunnable == null) {
            mSeekRunnable = new Runnable() {
                @Override
                public void run() {
                    synchronized (mReleaseLock) {
                        if (mTransitionVideoDecoder == null || mTransitionVideoDecoder.isEndOfOutput()) {
                            mSeekRunnable = null;
                            return;
                        }
                        if (mSeekCount <= 1) {
                            mPendingTexture = mTransitionVideoDecoder.seekTo(startTime, 0);
                            // 寻帧精度500ms，取确定时间以后差不多100ms;
                            long centerTime = startTime;
                            while (mVideoExtractorCompositor.getSampleTime() - startTime > 100 * 1000) {
                                centerTime = centerTime - 500 * 1000;
                                mPendingTexture = mTransitionVideoDecoder.seekTo(centerTime, 0);
                            }
                            mSeekCount++;
                        } else {
                            // After two seeks, frames are decoded forward until the decoder is
                            // within 20 ms of the start or its output ends.
                            while (startTime - mTransitionVideoDecoder.mBufferInfo.presentationTimeUs > 20 * 1000) {
                                if(mTransitionVideoDecoder.isEndOfOutput()){
                                    mSeekRunnable = null;
                                    return;
                                }
                                mPendingTexture = mTransitionVideoDecoder.decodeFrame();
                            }
                        }
                        // Cleared here and on the early returns above; while it stays set,
                        // seekTransitionDecoder starts nothing.
                        mSeekRunnable = null;
                    }
                }
            };
            new Thread(mSeekRunnable).start();
        }
    }

    /**
     * Sums durations * 1000 of the transitions before the index, e.g. 500 and 800 ms give
     * 1,300,000 for index 2. That is where that clip's window starts in the compositor's time.
     */
    long getTransitionOffsetMs(int currentIndex) {
        long offset = 0;
        for (int i = 0; i < currentIndex; i++) {
            offset += mTransitionInfos.get(i).duration * 1000;
        }
        return offset;
    }

    /**
     * Same validity test as checkTransitions, for one entry.
     */
    private boolean hasTransition(int index) {
        DurationParser info = mTransitionInfos.get(index);
        return info != null && info.name != null && !info.name.isEmpty() && info.duration > 0;
    }

    /**
     * Picks the current clip, then either prerolls the decoder for the next transition and passes
     * the sample on unchanged, or blends the decoder frame into it while inside a transition.
     */
    @Override
    public boolean processMediaSample(YYMediaSample sample, Object geometry) {
        if (mTransitionInfos == null || mTransitionInfos.isEmpty()) {
            return super.processMediaSample(sample, geometry);
        }

        ensureSourceReady();
        // Preroll seeking is turned off for samples that carry an encode size.
        mHasEncodeSize = sample.mEncodeWidth != 0 && sample.mEncodeHeight != 0;
        // 1.结合时间戳和时间区间计算当前应该的视频;
        // 2.根据当前视频的时间计算转场百分比;
        selectTransitionByTime(sample.mTimestampMs);
        long timestampUs = sample.mTimestampMs * 1000;

        // A current clip whose own entry has an empty name or zero duration bypasses the
        // transition path entirely, unless the entry before it leads into it.
        if (mCurVideoIndex >= 0 && mCurVideoIndex <= mTransitionInfos.size() - 1
                && mTransitionInfos.get(mCurVideoIndex) != null
                && (mTransitionInfos.get(mCurVideoIndex).name == null || mTransitionInfos.get(mCurVideoIndex).name.isEmpty() || mTransitionInfos.get(mCurVideoIndex).duration == 0)
                && (mCurVideoIndex == 0 || !hasTransition(mCurVideoIndex - 1))) {
            return super.processMediaSample(sample, geometry);
        }
        String videoKey = null;
        // The transition into clip n is entry n - 1, and its window starts at the end of clip n -
        // 1.
        int transitionIndex = mCurVideoIndex - 1;
        if (mCurVideoIndex >= 1) {
            videoKey = getKeyFromUrl(mVideoPaths.get(transitionIndex));
        }
        float percent = computeTransitionPercent(sample.mTimestampMs, videoKey);
        // Outside a transition the decoder is brought near the next window's start. It seeks when
        // it is over 20 ms behind or over 200 ms ahead; e.g. a target of 3,500,000 with pts
        // 3,450,000 seeks.
        if (percent < 0 || percent > 1) {
            if (mTransitionVideoDecoder != null && mTransitionVideoDecoder.mBufferInfo != null && mTimeRanges != null && mCurVideoIndex >= 0 && mVideoExtractorCompositor != null
                    && timestampUs != 0){
                if(mCurVideoIndex <= mClipTimeRanges.size() - 1 && mVideoPaths != null) {
                    long pts = mTransitionVideoDecoder.mBufferInfo.presentationTimeUs;
                    String key = getKeyFromUrl(mVideoPaths.get(mCurVideoIndex));
                    TimeRange range = mTimeRanges.get(key);
                    long offset = getTransitionOffsetMs(mCurVideoIndex);
                    long seekTime = range.mEndDts + offset;
                    if((seekTime - pts) > 20*1000
                            || Math.abs(seekTime - pts) > 200*1000) {
                        seekTransitionDecoder(seekTime);
                        synchronized (mReleaseLock) {
                            mTransitionVideoDecoder.updateTexImage();
                        }
                    }
                }
            }
            deliverToDownStream(sample);
            return true;
        }

        if (mTransitionVideoDecoder != null) {
            // Time since the previous clip ended, in microseconds; e.g. 3,250,000 minus 3,000,000
            // gives 250,000, passed to OrangeFilter as 250 ms.
            long relTime = timestampUs - mTimeRanges.get(videoKey).mEndDts;
            int at1 = -1;
            synchronized (mReleaseLock) {
                if (mTransitionVideoDecoder.mBufferInfo != null) {
                    long _pts = mTransitionVideoDecoder.mBufferInfo.presentationTimeUs;
                    long offset = getTransitionOffsetMs(transitionIndex);

                    // Moves the sample time onto the compositor's time, where each earlier window
                    // comes first.
                    timestampUs += offset;
                    // Without a prerolled frame, or when the decoder is 200 ms or more off, frames
                    // are decoded until they reach the target time. If the decoder is already past
                    // it, nothing is decoded and the last output is reused below.
                    if( mPendingTexture == -1 || Math.abs(_pts - timestampUs) >= 200 * 1000) {
                        while(timestampUs > _pts) {
                            at1 = mTransitionVideoDecoder.updateAndGetTextureId();
                            if(at1 != -1) {
                                mTransitionVideoDecoder.updateTexImage();
                                _pts = mTransitionVideoDecoder.mBufferInfo.presentationTimeUs;
                            }else{
                                break;
                            }
                        }
                    }else {
                        if( mPendingTexture == -1 ) {
                            at1 = mTransitionVideoDecoder.updateAndGetTextureId();
                        } else {
                            at1 = mPendingTexture;
                        }
                        if (at1 != -1) {
                            mTransitionVideoDecoder.updateTexImage();
                        }
                    }
                }
                mPendingTexture = -1;
            }

            if (sample.mShouldUpsideDown) {
                mOesDrawer.setFlipY(true);
            }
            int mAt = convertOesTexture(at1, sample.mEncodeWidth == 0 ? sample.mWidth : sample.mEncodeWidth, sample.mEncodeHeight == 0 ? sample.mHeight : sample.mEncodeHeight, sample.mTimestampMs, percent);
            // Falls back to the last blended input when no new frame was produced; if there was
            // none ever, the sample is dropped by returning false.
            if (mAt == -1) mAt = mLastOutputTexture;

            DurationParser info = mTransitionInfos.get(transitionIndex);
            if (mAt != -1 && info != null) {
                if (isGlTransition(transitionIndex)) {
                    drawGlTransition(info.name, sample, mAt, percent);
                } else {
                    int timeMs = (int) (relTime / 1000);
                    drawOfTransition(info.name, sample, mAt, timeMs);
                }
                mLastOutputTexture = mAt;
            } else {
                Logger.error("SwitchSource", "GLTransitionsFilter drawTransitions invalid texture ! timeStamp " + timestampUs);
                return false;
            }
        }
        deliverToDownStream(sample);
        return true;
    }

    /**
     * True when the entry's name matches a loaded shader; all other names go to OrangeFilter.
     */
    protected boolean isGlTransition(int currentIndex) {
        if (mTransitionInfos != null && mTransitionInfos.get(currentIndex) != null) {
            String key = mTransitionInfos.get(currentIndex).name;
            if (mGlTransitions.get(key) != null)
                return true;
        } else {
            return false;
        }
        return false;
    }

    /**
     * Seeks the effect's animation to the elapsed ms of the transition, passes the sample's audio,
     * face and segment data, and applies it from the decoder texture into mTexture. It then draws
     * through the base class.
     */
    protected void drawOfTransition(String transitionName, YYMediaSample sample, int texture, int timeMs) {
        if (transitionName == null || transitionName.isEmpty() || sample == null || !mOfEffectIds.containsKey(transitionName)) {
            Logger.error("SwitchSource", "GLTransitionsFilter drawOFTransitions input error ");
            return;
        }
        int[] texArray = new int[1];
        texArray[0] = texture;

        int ofEffectId = mOfEffectIds.get(transitionName);
        OrangeFilter.seekEffectAnimation(mOFContext, ofEffectId, timeMs);

        // One frame-data object is created lazily and reused for every later call.
        if (mFrameData == null) {
            mFrameData = new OrangeFilter.OF_FrameData();
        }
        mFrameData.audioFrameData = sample.mAudioFrameData;
        mFrameData.faceFrameDataArr = sample.mFaceFrameDataArr;
        mFrameData.segmentFrameData = sample.mSegmentFrameData;
        OrangeFilter.prepareFrameData(mOFContext, mOutputWidth, mOutputHeight, mFrameData);

        int last_tex_width = (sample.mEncodeWidth == 0 ? sample.mWidth : sample.mEncodeWidth);
        int last_tex_height = (sample.mEncodeHeight == 0 ? sample.mHeight : sample.mEncodeHeight);

        OrangeFilter.applyFrame(mOFContext, ofEffectId, FilterUtils.texturesFromIds(texArray, sample), FilterUtils.textureFromSize(
                last_tex_width, last_tex_height, mTexture.getTextureId()));
        super.drawToFrameBuffer(sample);
    }
}
