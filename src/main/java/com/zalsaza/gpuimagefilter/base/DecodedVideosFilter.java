/*
 * Renders an OrangeFilter effect over each incoming frame, giving it the frame's texture plus one
 * texture per decoded side video. updateParams reads bits of the op type to decide what to do:
 * create or reload the effect, rebuild the video tracks and texture arrays, cache face data and
 * messages, or set the UI config. Once the effect is ready, processMediaSample maps the sample
 * time into each track's loop and decodes forward to it. It copies each decoded frame into a 2D
 * texture, applies the effect into mTexture, then draws and forwards the sample. updateVideoList
 * sizes the texture arrays, so it must run before a ready effect processes samples.
 */
package com.zalsaza.gpuimagefilter.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.opengl.GLES20;
import android.os.Build;

import com.orangefilter.OrangeFilter;
import com.zalsaza.gpuimagefilter.param.DecodedVideoFilterParameter;
import com.zalsaza.gpuimagefilter.param.FilterParam;
import com.zalsaza.gpuimagefilter.utils.DecodeVideoWrapper;
import com.zalsaza.toolbox.gles.filter.TextureRenderer;
import com.zalsaza.toolbox.gles.util.GLConstants;
import com.zalsaza.toolbox.gles.util.GlUtil;
import com.zalsaza.toolbox.log.Logger;
import com.zalsaza.ymrmodel.YYMediaSample;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 添加一个解码视频以及OF的滤镜.
 **/
public class DecodedVideosFilter extends BaseFilter {

    /**
     * Tracks are kept in the order their VideoInfo entries were given, and track i feeds
     * inputTextures[i+1].
     */
    private List<DecodeVideoWrapper> videoTracks;

    /**
     * Slot 0 holds the sample's own texture and slots 1..n hold the tracks; the slots are refilled
     * on every frame.
     */
    OrangeFilter.OF_Texture[] inputTextures = null;
    /**
     * Has a single slot, aimed at mTexture on each frame.
     */
    OrangeFilter.OF_Texture[] outputTextures = null;

    /**
     * Copies each track's decoded external frame into that track's own 2D texture.
     */
    private TextureRenderer oesRenderer;

    /**
     * True only after an effect was created or reloaded from a path that has a slash; it gates all
     * effect work per frame.
     */
    private boolean effectReady;

    /**
     * Face data comes from parameter updates and audio data from each sample; both are passed to
     * prepareFrameData.
     */
    private OrangeFilter.OF_FrameData mFrameData;

    public DecodedVideosFilter()
    {
        oesRenderer = null;
        effectReady = false;
        mFrameData = null;
    }


    @Override
    public void init(Context ctx, int width, int height,boolean useForPlayer, int filterType) {
        GlUtil.checkGlError("init start");
        super.init(ctx,width,height,useForPlayer,filterType);
        GlUtil.checkGlError("init end");
        Logger.info("DecodedVideosFilter","init outputWidth="+width + " outputHeight="+height);


        // The track list is created here, so destroy and updateVideoList need init to have run
        // first.
        videoTracks = new ArrayList<DecodeVideoWrapper>();

        oesRenderer = new TextureRenderer(); // 把一个OES样式纹理转换成普通2D纹理
        oesRenderer.setTextureTarget(0x8D65); // 纹理GL_TEXTURE_EXTERNAL_OES的id,把一个OES样式纹理转换成普通2D纹理

        mFrameData = new OrangeFilter.OF_FrameData();

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void destroy() {
        GlUtil.checkGlError("destroy start");
        super.destroy();
        GlUtil.checkGlError("destroy end");

        // Decoders are released, but the list itself is not cleared here.
        for(DecodeVideoWrapper decodeWrapper : videoTracks){
            decodeWrapper.destroy();
        }

        if(oesRenderer != null)
        {
            oesRenderer.deInit();
        }

        // Resetting the id to -1 keeps a second destroy from destroying the effect again.
        if(mFilterId != -1)
        {
            OrangeFilter.destroyEffect(mOFContext,mFilterId);
            mFilterId = -1;
        }

        GlUtil.checkGlError("destroy end");
        Logger.info("DecodedVideosFilter","destroy");
    }

    @Override
    protected void updateParams() {
        // Every entry is cast to DecodedVideoFilterParameter, and after the loop mOPType holds the
        // last entry's value.
        for (Map.Entry<Integer, FilterParam> entry : mFilterInfo.params.entrySet()) {
            DecodedVideoFilterParameter param = (DecodedVideoFilterParameter) entry.getValue();

            mOPType = param.mOPType;

            if((mOPType & 0x10) > 0){
                mFilterMessageCallbackRef = param.mFilterMessageCallbackRef;
            }

            if((mOPType & 1) > 0){
                updateEffectPath(param);
            }

            if((mOPType & 0x40) > 0){
                updateVideoList(param.mVideoInfoList);
            }

            // When detection info is present, faces are reset to an empty array first, so a frame
            // with zero faces clears the old faces. When it is null, the previous faces stay.
            if((mOPType & 8) > 0) {
                if (param.mDataDetectionPointInfo != null) {
                    mFrameData.faceFrameDataArr = new OrangeFilter.OF_FaceFrameData[0];
                    if (param.mDataDetectionPointInfo != null && param.mDataDetectionPointInfo.mFrameData != null &&
                            param.mDataDetectionPointInfo.mFaceCount > 0) {
                        mFrameData.faceFrameDataArr = param.mDataDetectionPointInfo.mFrameData.faceFrameDataArr;
                    }
                }

                // Cached messages are sent later by processSendMessage, using each sample's
                // timestamp.
                if(param.mFilterMessages.size() > 0)
                {
                    cacheFilterMessageInfo(param.mFilterMessages);
                }

            }

            // Reads the bit from param directly, which is the same value just stored in mOPType.
            if((param.mOPType & 2) > 0)
            {
                setFilterUIConf(param.mUIConf);
            }

            Logger.info("DecodedVideosFilter","updateParams mOPType:" + mOPType);
        }
    }

    private void updateEffectPath(DecodedVideoFilterParameter param)
    {
        if(null != param.mEffectPath){
            Logger.info("DecodedVideosFilter","updateParamPath mEffectPath:" +param.mEffectPath);
            // The resource directory is the path up to its last slash: "a/b/e.json" gives "a/b". A
            // path with no slash leaves effectReady unchanged.
            int tempIndex = param.mEffectPath.lastIndexOf("/");
            if(tempIndex < 0){
                //DecodedVideoFilter_backup param error
                Logger.error("DecodedVideosFilter","DecodedVideoFilter_backup param is invalid:" +param.mEffectPath + ",just return!!!");
                return;
            }

            String resPath = param.mEffectPath.substring(0, tempIndex);
            // A non-positive id means there is no effect yet, so one is created; otherwise the
            // existing id is reloaded in place.
            if (mFilterId <= 0) {
                mFilterId = OrangeFilter.createEffectFromFile(mOFContext, param.mEffectPath, resPath);
                if (mFilterId <= 0) {
                    Logger.error("DecodedVideosFilter","createEffectFromFile failed.just return");
                    // While the effect is not ready, frames pass through untouched.
                    effectReady = false;
                    return;
                }
            } else {
                OrangeFilter.updateEffectFromFile(mOFContext, mFilterId, param.mEffectPath, resPath);
            }

            //注册of消息回调
            registerOFCallbackMsg();

            effectReady = true;


        }
        else{
            // A null path disables the effect without destroying it.
            effectReady = false;
        }
    }

    @Override
    public boolean processMediaSample(YYMediaSample sample, Object filterParaObj) {

        if(effectReady) {
            processSendMessage(sample.mTimestampMs);

            if (sample.mAudioFrameData != null) {
                // The volume is written into the sample's own audio object, since the reference is
                // shared. Audio then stays set on frames that carry none.
                mFrameData.audioFrameData = sample.mAudioFrameData;

                mFrameData.audioFrameData.microphoneVolume = sample.mRecordAudioVolume;
            }

            // prepareFrameData runs only once face or audio data has been set at least once.
            if ((mFrameData.faceFrameDataArr != null || mFrameData.audioFrameData != null) ) {
                OrangeFilter.prepareFrameData(mOFContext, mOutputWidth, mOutputHeight, mFrameData);
            }

            inputTextures[0].format = GLES20.GL_RGBA;
            inputTextures[0].width = sample.mWidth;
            inputTextures[0].height = sample.mHeight;
            inputTextures[0].target = GLES20.GL_TEXTURE_2D;

            inputTextures[0].textureID = sample.mTextureId;

            int index = 1;
            // With no tracks, this seek is the only one; with tracks, the seek happens once per
            // track that is in its window.
            if (videoTracks.isEmpty()) {
                OrangeFilter.seekEffectAnimation(mOFContext, mFilterId, (int) sample.mTimestampMs);
            }
            for (DecodeVideoWrapper decodeWrapper : videoTracks) {
                // For synced decoding, player mode is switched off while this frame decodes and
                // restored after the slot is filled.
                if (sample.mSyncDecoded) {
                    decodeWrapper.setUseForPlayer(false);
                }
                inputTextures[index].format = GLES20.GL_RGBA;
                inputTextures[index].width = decodeWrapper.mVideoWidth;
                inputTextures[index].height = decodeWrapper.mVideoHeight;
                inputTextures[index].target = GLES20.GL_TEXTURE_2D;
                // Rotated sizes are swapped, so a 1920x1080 video at 90 degrees is reported as
                // 1080x1920.
                if(decodeWrapper.mRotation==90 || decodeWrapper.mRotation==270) {
                    inputTextures[index].width = decodeWrapper.mVideoHeight;
                    inputTextures[index].height = decodeWrapper.mVideoWidth;
                }
                // A looping track (started comes from info.loop) renders at any time; other tracks
                // render only within [startTime, endTime].
                if (decodeWrapper.started ||
                        (sample.mTimestampMs >= decodeWrapper.startTime && sample.mTimestampMs <= decodeWrapper.endTime)) {
                    int texture_to_render = -1;
                    // Example: a duration of 4,000,000 us gives 4000 ms. With startTime 1000 and a
                    // timestamp of 10500, loopCount is 9500/4000 = 2, loopStart is 9000 and
                    // loopTimeCurrent is 1500.
                    long duration = decodeWrapper.mVideoDuration / 1000;//ms
                    long loopCount = (sample.mTimestampMs - decodeWrapper.startTime) / duration;
                    long loopStart = decodeWrapper.startTime + duration * loopCount;
                    long loopTimeCurrent = sample.mTimestampMs - loopStart;
                    long decodedTimeMS = decodeWrapper.mBufferInfo.presentationTimeUs / 1000;
                    //decode frame

                    while (loopTimeCurrent >= decodedTimeMS) {
                        texture_to_render = decodeWrapper.decodeNextTexture();

                        //if reached the end..
                        if (texture_to_render == -1) {
                            break;
                        }

                        decodedTimeMS = decodeWrapper.mBufferInfo.presentationTimeUs / 1000;
                    }

                    OrangeFilter.seekEffectAnimation(mOFContext, mFilterId, (int) sample.mTimestampMs);
                    //if Synchronize timestamp
                    if (Math.abs(loopTimeCurrent - decodedTimeMS) > 1000) {
                        //相差超过1秒则重新定位
                        texture_to_render = decodeWrapper.seekTo(loopTimeCurrent);
                    }
                    if (texture_to_render != -1) {

                        decodeWrapper.videoTexture.bind();
                        // The decoder's transform matrix is applied here and then reset to
                        // identity.
                        oesRenderer.drawTextureAndClear(texture_to_render, GLConstants.FULL_RECTANGLE_COORDS, 2,
                                GLConstants.FULL_RECTANGLE_TEX_COORDS, 2, GLConstants.IDENTITY_MATRIX,
                                decodeWrapper.transformMatrix, false);
                        System.arraycopy(GLConstants.IDENTITY_MATRIX, 0, decodeWrapper.transformMatrix,
                                0, decodeWrapper.transformMatrix.length);
                        decodeWrapper.videoTexture.unbind();

                        inputTextures[index].textureID = decodeWrapper.videoTexture.getTextureId();
                    }
                } else {
                    // A slot ID of -1 marks a track that is outside its window for this frame.
                    inputTextures[index].textureID = -1;
                }
                index++;
                if (sample.mSyncDecoded) {
                    decodeWrapper.setUseForPlayer(mUseForPlayer);
                }
            }

            outputTextures[0].format = GLES20.GL_RGBA;
            outputTextures[0].width = mOutputWidth;
            outputTextures[0].height = mOutputHeight;
            outputTextures[0].target = GLES20.GL_TEXTURE_2D;
            outputTextures[0].textureID = mTexture.getTextureId();
            // The effect writes into mTexture, which drawToFrameBuffer then draws.
            OrangeFilter.applyFrame(mOFContext, mFilterId, inputTextures, outputTextures);

            super.drawToFrameBuffer(sample);

        }

        // The sample is forwarded whether or not the effect ran.
        deliverToDownStream(sample);

        return true;
    }

    private boolean initVideoPlayer(DecodedVideoFilterParameter.VideoInfo info)
    {
        Logger.info("DecodedVideosFilter","initVideoPlayer videoPath:"+ info.videoPath);
        DecodeVideoWrapper decodeWrapper = new DecodeVideoWrapper(mUseForPlayer);
        decodeWrapper.startTime = info.startTime;
        decodeWrapper.started = info.loop;

        // Both inits and the texture setup run even if the extractor fails. The wrapper is kept
        // only when both inits succeed; otherwise it is destroyed.
        boolean bExtractSuc = decodeWrapper.initVideoExtractor(info.videoPath);
        boolean bDecodeSuc = decodeWrapper.initDecoder();
        decodeWrapper.initVideoTexture();
        if(bExtractSuc && bDecodeSuc){
            Logger.info("DecodedVideosFilter","initVideoPlayer success:"+ info.videoPath);
            decodeWrapper.mInited.set(true);
            videoTracks.add(decodeWrapper);
            return true;
        }
        else{
            Logger.error("DecodedVideosFilter","initVideoPlayer error:"+ info.videoPath);
            decodeWrapper.mInited.set(false);
            decodeWrapper.destroy();
            return false;
        }
    }

    private boolean updateVideoList(List<DecodedVideoFilterParameter.VideoInfo> videoInfoList)
    {
        // A null list leaves the arrays and the tracks unchanged.
        if(videoInfoList == null){
            //提供参数错误
            return false;
        }

        // One extra slot holds the sample's texture, so two videos give three input slots.
        int textureCount = videoInfoList.size()+1;

        inputTextures= new OrangeFilter.OF_Texture[textureCount];
        for(int idx = 0; idx < videoInfoList.size()+1; idx++){
            inputTextures[idx] = new OrangeFilter.OF_Texture();
        }

        outputTextures= new OrangeFilter.OF_Texture[1];
        outputTextures[0] = new OrangeFilter.OF_Texture();

        // Old decoders are destroyed before the new ones are built.
        if(videoTracks != null){
            for(DecodeVideoWrapper decodeWrapper : videoTracks){
                decodeWrapper.destroy();
            }
            videoTracks.clear();
        }

        boolean bRet = true;
        // Stops at the first failure and keeps the tracks already built. An empty list returns
        // true with only slot 0.
        for(DecodedVideoFilterParameter.VideoInfo info : videoInfoList){
            bRet = initVideoPlayer(info);
            if(bRet == false){
                break;
            }
        }

        return bRet;
    }
}
