/*
 * Crops rectangles of the incoming frame texture into per-region frame buffers and adds the
 * current frames of extra decoded videos. It passes all of them as input textures to an
 * OrangeFilter effect, which renders into this filter's output texture. updateParams dispatches on
 * op-type bits. Bit 0x40 loads the video sources and bit 1 loads the effect and its uiinfo.conf
 * layout; the layout sizes the output to the first region and allocates the textures and frame
 * buffers. Bits 8, 0x10 and 2 carry face data, messages, a callback and UI config.
 * processMediaSample renders only when the effect and layout are ready. Every sample is delivered
 * downstream either way.
 */
package com.zalsaza.gpuimagefilter.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Build;

import com.orangefilter.OrangeFilter;
import com.orangefilter.OrangeFilter.OF_FaceFrameData;
import com.orangefilter.OrangeFilter.OF_FrameData;
import com.orangefilter.OrangeFilter.OF_Texture;
import com.zalsaza.gpuimagefilter.param.FilterParam;
import com.zalsaza.gpuimagefilter.param.MergedVideoFilterParameter;
import com.zalsaza.gpuimagefilter.utils.DecodeVideoWrapper;
import com.zalsaza.toolbox.gles.filter.TextureRenderer;
import com.zalsaza.toolbox.gles.utils.FrameBuffer;
import com.zalsaza.toolbox.gles.utils.GLConstants;
import com.zalsaza.toolbox.gles.utils.GlUtil;
import com.zalsaza.toolbox.log.Logger;
import com.zalsaza.ymrmodel.YYMediaSample;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MergedVideoFilter extends BaseFilter
{
    /**
     * Set to true only after an effect is created or updated; any later failed or empty effect
     * path clears it.
     */
    private boolean isEffectReady = false;//滤镜都准备好了
    private OF_FrameData mFrameData = null;
    private int outputWidth = 0;
    private int outputHeight = 0;
    /**
     * Decoders for the extra videos; their textures sit in inputTextures after the region
     * textures.
     */
    private List<DecodeVideoWrapper> videoSources = new ArrayList<DecodeVideoWrapper>();
    /**
     * regions.length plus the number of video sources present when the layout was loaded; it is
     * not recomputed when sources change later.
     */
    private int totalTextureCount = 0;
    private OF_Texture[] inputTextures = null;
    private OF_Texture[] outputTextures = null;
    /**
     * Rectangles in source-frame pixels, read from uiinfo.conf.
     */
    private Region[] regions = null;//裁剪区域
    private FrameBuffer[] frameBuffers = null;
    private FloatBuffer[] texCoordBuffers = null;
    /**
     * Scratch array reused by computeTexCoords; each region gets its own buffer built from it.
     */
    private float[] texCoords = new float[] {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};
    private TextureRenderer mGLTextureRenderer = null;
    private TextureRenderer blitRenderer = null;

    /**
     * Records the output size that resizeIfChanged compares against. Each call, including the one
     * made by resizeIfChanged, replaces mFrameData and both renderers. blitRenderer samples
     * external OES textures, which is how the decoded video frames arrive.
     */
    @Override
    public void init(Context context, int width, int height, boolean frameBufferReuse, int ofContext) {
        GlUtil.checkGlError("init start");
        super.init(context, width, height, frameBufferReuse, ofContext);
        outputWidth = width;
        outputHeight = height;
        GlUtil.checkGlError("init end");

        Logger.info("MergedVideoFilter", "init outputWidth=" + width + " outputHeight=" + height);

        mFrameData = new OF_FrameData();
        mGLTextureRenderer = new TextureRenderer();
        blitRenderer = new TextureRenderer();
        blitRenderer.setTextureTarget(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
    }

    /**
     * Releases region buffers, decoders, renderers and the effect. mFilterId is reset to -1, so a
     * repeated call does not destroy the effect twice.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void destroy()
    {
        GlUtil.checkGlError("destroy start");
        super.destroy();
        GlUtil.checkGlError("destroy end");

        releaseFrameBuffers();

        for(DecodeVideoWrapper decodeVideoWrapper : videoSources) {
            decodeVideoWrapper.destroy();
        }

        if(mGLTextureRenderer != null){
            mGLTextureRenderer.deInit();
            mGLTextureRenderer = null;
        }

        if(blitRenderer != null){
            blitRenderer.deInit();
            blitRenderer = null;
        }

        if (mFilterId != -1) {
            OrangeFilter.destroyEffect(mOFContext, mFilterId);
            mFilterId = -1;
        }
        GlUtil.checkGlError("destroy end");

        Logger.info("MergedVideoFilter","destroy");
    }

    /**
     * Each entry's bits are tested independently. Within an entry, 0x40 is handled before 1, so a
     * layout loaded in the same update counts the new video sources in totalTextureCount.
     */
    @Override
    protected void updateParams()
    {
        Iterator<Map.Entry<Integer, FilterParam>> iter = mFilterInfo.params.entrySet().iterator();
        MergedVideoFilterParameter filterParam;
        while (iter.hasNext()) {
            Map.Entry<Integer, FilterParam> entry = iter.next();

            filterParam = (MergedVideoFilterParameter) entry.getValue();
            mOPType = filterParam.mOPType;

            if((mOPType & 0x10)>0) {
                mFilterMessageCallbackRef = filterParam.mFilterMessageCallbackRef;
            }

            if((mOPType & 0x40)>0){
                initVideoSources(filterParam.mVideoInfoList);
            }

            if((mOPType & 1)>0) {
                updateEffectPath(filterParam);
			}

            if((mOPType & 8)>0)
            {
                if (filterParam.mDataDetectionPointInfo != null)
                {
                    // Reset to an empty array whenever detection info is present, so faces from an
                    // earlier update do not persist when the count is 0.
                    mFrameData.faceFrameDataArr = new OF_FaceFrameData[0];
                    if(filterParam.mDataDetectionPointInfo!=null && filterParam.mDataDetectionPointInfo.mFrameData!=null
                            && filterParam.mDataDetectionPointInfo.mFaceCount>0) {
                        mFrameData.faceFrameDataArr = filterParam.mDataDetectionPointInfo.mFrameData.faceFrameDataArr;
                    }
                }

                if (filterParam.mFilterMessages.size() > 0) {
                    cacheFilterMessageInfo(filterParam.mFilterMessages);
                }
            }

            // Tests the entry's own mOPType, which equals the mOPType just assigned.
            if((filterParam.mOPType & 2) > 0) {
                setFilterUIConf(filterParam.mUIConf);
            }
            Logger.info("MergedVideoFilter", "updateParams mOPType:" + mOPType);
        }
    }

    /**
     * Re-initializes the base filter at the new size with frame-buffer reuse turned off, then
     * turns reuse back on. It is called with region 0's size, so a 360x640 first region gives a
     * 360x640 output.
     */
    private void resizeIfChanged(int width, int height) {
        if(width!=outputWidth || height!=outputHeight) {
            setFrameBufferReuse(false);
            super.clear();
            init(mContext, width, height, false, mOFContext);
            setFrameBufferReuse(true);
        }
    }

    /**
     * The effect directory is everything before the last '/', for example "/a/b/x.ofeffect" gives
     * "/a/b". A path with no '/' returns without changing isEffectReady. The layout is loaded
     * before the effect is created or updated. mFilterId <= 0 means no effect exists yet.
     */
    private void updateEffectPath(MergedVideoFilterParameter filterParam)
    {
        if (filterParam.mEffectPath != null){
            Logger.info("MergedVideoFilter", "updateParamPath mEffectPath:" + filterParam.mEffectPath);

            int index = filterParam.mEffectPath.lastIndexOf("/");
            if(index<0) {
                Logger.error("MergedVideoFilter", "MergedVideoFilter_backup param is invalid:"+filterParam.mEffectPath+",just return!!!");
                return;
            }
            String effectDir = filterParam.mEffectPath.substring(0, index);
            loadLayoutConfig(effectDir);

            //load effect
            if(mFilterId<=0) {
                mFilterId = OrangeFilter.createEffectFromFile(mOFContext, filterParam.mEffectPath, effectDir);
                if (mFilterId <= 0) {
                    Logger.error("MergedVideoFilter", "createEffectFromFile failed.just return");
                    isEffectReady = false;
                    return;
                }
            } else {
                OrangeFilter.updateEffectFromFile(mOFContext, mFilterId, filterParam.mEffectPath, effectDir);
            }
            initFrameBuffers();
            registerOFCallbackMsg();
            isEffectReady = true;
        }else{
            isEffectReady = false;
        }
    }

    /**
     * Each line is parsed as its own JSON object at videoConfig.mergedVideo.videoConfig.rect.
     * Lines that fail are logged and skipped, and the last line that parses sets regions. Textures
     * are allocated only when the first region is non-null. Any exception from the outer block is
     * logged.
     */
    private void loadLayoutConfig(String effectDir)
    {
        String filePath = effectDir + "/uiinfo.conf";
        try {
            FileInputStream fis = new FileInputStream(filePath);
            InputStreamReader isr = new InputStreamReader(fis,"UTF-8");
            BufferedReader br = new BufferedReader(isr);
            String line = "";
            while ((line = br.readLine()) != null) {
                try {
                    JSONObject jobj = new JSONObject(line);
                    JSONObject videoConfig = jobj.getJSONObject("videoConfig");
                    videoConfig = videoConfig.getJSONObject("mergedVideo");
                    videoConfig = videoConfig.getJSONObject("videoConfig");
                    JSONArray rect = videoConfig.getJSONArray("rect");
                    Region[] lineRegions = new Region[rect.length()];
                    for (int i = 0; i < rect.length(); ++i) {
                        JSONObject obj = rect.getJSONObject(i);
                        int x = obj.getInt("x");
                        int y = obj.getInt("y");
                        int w = obj.getInt("width");
                        int h = obj.getInt("height");

                        lineRegions[i] = new Region(x, y, w, h);
                    }
                    regions = lineRegions;
                } catch (Exception e) {
                    Logger.error("MergedVideoFilter", "parse filter config exception:" + e.getMessage());
                }
            }
            if(regions.length>0 && regions[0]!=null){
                // For example, 2 regions and 1 video source give 3 input textures.
                totalTextureCount = regions.length;

                if(videoSources.size() > 0){
                    totalTextureCount += videoSources.size();
                }

                inputTextures = new OF_Texture[totalTextureCount];
                for(int i=0; i<totalTextureCount; i++){
                    inputTextures[i] = new OF_Texture();
                }

                outputTextures = new OF_Texture[1];
                outputTextures[0] = new OF_Texture();
                // Dropping the coordinate buffers makes computeTexCoords rebuild them for the new
                // regions.
                texCoordBuffers = null;
                resizeIfChanged(regions[0].width, regions[0].height);
            }
            fis.close();
            isr.close();
            br.close();
        } catch (Exception e) {
            Logger.error("MergedVideoFilter", "parse filter config exception:" + e.getMessage());
        }
    }

    @Override
    public boolean processMediaSample(YYMediaSample sourcemediaSample, Object sourceObject)
    {
        // Without a ready effect, regions and frame buffers, the sample goes downstream unchanged.
        if(isEffectReady) {
            if(regions != null && frameBuffers != null)
            {
                processSendMessage(sourcemediaSample.mTimestampMs);

                if(sourcemediaSample.mAudioFrameData!=null){
                    mFrameData.audioFrameData = sourcemediaSample.mAudioFrameData;
                    mFrameData.audioFrameData.microphoneVolume = sourcemediaSample.mRecordAudioVolume;
                }

                // Frame data is sent to the effect only when face or audio data is present.
                if(mFrameData.faceFrameDataArr!=null || mFrameData.audioFrameData!=null){
                    OrangeFilter.prepareFrameData(mOFContext, outputWidth, outputHeight, mFrameData);
                }
                // The animation is first seeked to the sample time in ms, truncated to int.
                OrangeFilter.seekEffectAnimation(mOFContext, mFilterId, (int)sourcemediaSample.mTimestampMs);

                int width = sourcemediaSample.mWidth;
                int height = sourcemediaSample.mHeight;
                int textureIndex = 0;
                // textureIndex advances with i, so after this loop it equals regions.length, where
                // the video slots begin.
                for(int i=0;i<regions.length;++i, ++textureIndex) {
                    inputTextures[i].format = GLES20.GL_RGBA;
                    inputTextures[i].width = regions[i].width;
                    inputTextures[i].height = regions[i].height;
                    inputTextures[i].target = GLES20.GL_TEXTURE_2D;

                    frameBuffers[i].bind();
                    computeTexCoords(i, regions[i],width,height);
                    // The whole source texture is drawn through this region's coordinates into its
                    // buffer. The crop is therefore scaled to the buffer size, which is region 0's
                    // size for every region.
                    mGLTextureRenderer.drawTextureAndClear(sourcemediaSample.mTextureId, GLConstants.VERTEX_BUFFER, 2, texCoordBuffers[i], 2, GLConstants.IDENTITY_MATRIX, GLConstants.IDENTITY_MATRIX, false);
                    frameBuffers[i].unbind();
                    inputTextures[i].textureID = frameBuffers[i].getTextureId();
                }

                for(DecodeVideoWrapper decodeVideoWrapper : videoSources){
                    if (textureIndex >= totalTextureCount) break;

                    inputTextures[textureIndex].format = GLES20.GL_RGBA;
                    inputTextures[textureIndex].width = decodeVideoWrapper.mVideoWidth;
                    inputTextures[textureIndex].height = decodeVideoWrapper.mVideoHeight;
                    inputTextures[textureIndex].target = GLES20.GL_TEXTURE_2D;

                    // A video fills its slot only while the sample time lies within its
                    // startTime..endTime, inclusive; outside that range the slot gets -1.
                    if(sourcemediaSample.mTimestampMs >= decodeVideoWrapper.startTime && sourcemediaSample.mTimestampMs <= decodeVideoWrapper.endTime) {
                        // Offset into the video in ms.
                        long startTime = sourcemediaSample.mTimestampMs - decodeVideoWrapper.startTime;
                        int texureId = -1;
                        long presentationTime = decodeVideoWrapper.mBufferInfo.presentationTimeUs / 1000l;
                        // Decodes forward until a frame's time exceeds the offset. For example,
                        // with the current frame at 500 and an offset of 500, one decode gives the
                        // 533 frame. If the offset is already below the current frame's time,
                        // nothing is decoded, texureId stays -1 and the slot keeps its previous
                        // texture id.
                        while (startTime >= presentationTime) {
                            texureId = decodeVideoWrapper.decodeNextTexture();
                            if (texureId == -1) {
                                break;
                            }
                            presentationTime = decodeVideoWrapper.mBufferInfo.presentationTimeUs / 1000l;
                        }
                        // Seeks the animation to this video's offset, replacing the seek by sample
                        // time above.
                        OrangeFilter.seekEffectAnimation(mOFContext, mFilterId, (int) startTime);
                        // A gap over 1000 ms, as after a jump back in time, is handled by seeking
                        // the decoder instead of stepping.
                        if ((Math.abs(startTime - presentationTime) > 1000l)) {
                            texureId = decodeVideoWrapper.seekTo(startTime);
                        }
                        if (texureId != -1) {
                            decodeVideoWrapper.videoTexture.bind();
                            blitRenderer.drawTextureAndClear(texureId, GLConstants.VERTEX_BUFFER, 2, GLConstants.TEXTURE_COORD_BUFFER, 2, GLConstants.IDENTITY_MATRIX, decodeVideoWrapper.transformMatrix, false);
                            // The transform matrix is reset to identity after each draw.
                            System.arraycopy(GLConstants.IDENTITY_MATRIX, 0, decodeVideoWrapper.transformMatrix, 0, decodeVideoWrapper.transformMatrix.length);
                            decodeVideoWrapper.videoTexture.unbind();
                            inputTextures[textureIndex].textureID = decodeVideoWrapper.videoTexture.getTextureId();
                        }
                    }else{
                        inputTextures[textureIndex].textureID = -1;
                    }

                    ++textureIndex;
                }

                outputTextures[0].format = GLES20.GL_RGBA;
                outputTextures[0].width = outputWidth;
                outputTextures[0].height = outputHeight;
                outputTextures[0].target = GLES20.GL_TEXTURE_2D;
                // The effect writes into the base filter's texture, which drawToFrameBuffer then
                // renders.
                outputTextures[0].textureID = mTexture.getTextureId();

                OrangeFilter.applyFrame(mOFContext, mFilterId, inputTextures, outputTextures);

                // The sample now reports the output size, which replaces the source frame size.
                sourcemediaSample.mWidth = outputWidth;
                sourcemediaSample.mHeight = outputHeight;
                sourcemediaSample.mEncodeWidth = outputWidth;
                sourcemediaSample.mEncodeHeight = outputHeight;
                super.drawToFrameBuffer(sourcemediaSample);
            }
        }
        // Runs for every sample, processed or not, and the method always returns true.
        deliverToDownStream(sourcemediaSample);
        return true;
    }

    /**
     * The list replaces the earlier sources, which are released. Stops at the first failing
     * source. Sources added before it stay in videoSources.
     */
    private boolean initVideoSources(List<MergedVideoFilterParameter.VideoInfo> videoInfos){
        // Null keeps the current sources.
        if(videoInfos == null) return true;

        for(DecodeVideoWrapper decodeVideoWrapper : videoSources) {
            decodeVideoWrapper.destroy();
        }
        videoSources.clear();

        for(MergedVideoFilterParameter.VideoInfo videoInfo : videoInfos){
            if(!initVideoSource(videoInfo)) return false;
        }

        return true;
    }

    /**
     * Both extractor and decoder setup are attempted, and the texture is created whatever the
     * result. The wrapper is added only when both succeed. Because of the operand order,
     * initDecoder runs even if the extractor failed.
     */
    private boolean initVideoSource(MergedVideoFilterParameter.VideoInfo videoInfo){
        Logger.info("MergedVideoFilter","initVideoPlayer videoPath:"+videoInfo.videoPath);
        DecodeVideoWrapper decodeVideoWrapper = new DecodeVideoWrapper(mUseForPlayer);
        decodeVideoWrapper.startTime = videoInfo.startTime;
        boolean isInit = decodeVideoWrapper.initVideoExtractor(videoInfo.videoPath);
        isInit = decodeVideoWrapper.initDecoder() && isInit;
        decodeVideoWrapper.initVideoTexture();

        if(isInit){
            Logger.info("MergedVideoFilter","initVideoPlayer success:"+videoInfo.videoPath);
            decodeVideoWrapper.mInited.set(true);
            videoSources.add(decodeVideoWrapper);
        }else{
            Logger.error("MergedVideoFilter","initVideoPlayer error:"+videoInfo.videoPath);
            decodeVideoWrapper.mInited.set(false);
            return false;
        }
        return true;
    }

    /**
     * Coordinates are built on first use for each region index and reused until a new layout is
     * loaded, so they reflect the frame size of that first call. The vertex order is (x0,y0),
     * (x1,y0), (x0,y1), (x1,y1). For example, region 0,0,360,640 in a 720x1280 frame gives 0,0,
     * 0.5,0, 0,0.5, 0.5,0.5.
     */
    private void computeTexCoords(int index, Region region, int frameWidth, int frameHeight) {
        // Sized to the current region count on first use after a layout load.
        if (texCoordBuffers == null){
            texCoordBuffers = new FloatBuffer[regions.length];
        }
        if (texCoordBuffers[index] == null) {
            texCoords[0] = (float) region.x / frameWidth;
            texCoords[1] = (float) region.y / frameHeight;

            texCoords[2] = (float) (region.x + region.width) / frameWidth;
            texCoords[3] = texCoords[1];

            texCoords[4] = texCoords[0];
            texCoords[5] =  (float) (region.y + region.height) / frameHeight;

            texCoords[6] = texCoords[2];
            texCoords[7] = texCoords[5];

            texCoordBuffers[index] = GLConstants.createFloatBuffer(texCoords);
        }
    }

    /**
     * All region buffers take the first region's size. Existing buffers are kept when that size and
     * the number of regions are unchanged and recreated when either changes.
     */
    public void initFrameBuffers(){
        // With no usable region nothing is allocated, and processMediaSample then skips rendering.
        if (regions == null || regions.length == 0 || regions[0] == null) {
            return;
        }

        int  width = regions[0].width;
        int height = regions[0].height;

        if((frameBuffers != null) && (frameBuffers[0] != null)) {
            if((frameBuffers[0].getWidth() != width) || (frameBuffers[0].getHeight() != height)
                    || (frameBuffers.length != regions.length)) {
                releaseFrameBuffers();
            }else{
                return;
            }
        }

        frameBuffers = new FrameBuffer[regions.length];
        for(int i=0;i<regions.length;++i) {
            frameBuffers[i] = new FrameBuffer(width,height);
        }
        GlUtil.checkGlError("initVideoConfigFrameBuffer end");
    }

    /**
     * Sets the array to null, so a second call does nothing.
     */
    public void releaseFrameBuffers(){
        if (frameBuffers != null) {
            for(int i=0;i<frameBuffers.length;++i) {
                frameBuffers[i].deInit();
            }
            frameBuffers = null;
            GlUtil.checkGlError("destroyConfigFrameBuffer end");
        }
    }

    /**
     * A rectangle in source-frame pixels, as read from uiinfo.conf.
     */
    public static class Region
    {
        public Region(int x,int y, int width, int height)
        {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }

        public int x;
        public int y;
        public int width;
        public int height;
    }
}
