/*
 * Renders a mask-video effect: an effect package and its uiinfo.conf describe where regions of a
 * companion video sit, the video is decoded in step with the wall clock, each region is cropped
 * into its own frame buffer, and those crops plus the camera texture are passed to OrangeFilter,
 * which draws into this filter's texture before the sample goes downstream. updateParams drives
 * setup: updateEffectPath parses the config, creates or updates the effect, sizes the frame
 * buffers and opens the decoder. OrangeFilter messages handled in doOFCallbackMsg start, seek and
 * pause playback through videoPlaying and playStartTime, which processMediaSample reads on every
 * frame. clearAction and restoreAction tear down and rebuild the decoder and media player around
 * the effect.
 */
package com.zalsaza.gpuimagefilter.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaPlayer;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Build;
import android.text.TextUtils;

import com.orangefilter.OrangeFilter;
import com.zalsaza.gpuimagefilter.param.FilterParam;
import com.zalsaza.gpuimagefilter.param.MaskVideoFilterParameter;
import com.zalsaza.gpuimagefilter.utils.DecodeVideoWrapper;
import com.zalsaza.gpuimagefilter.utils.MaskVideoMessageKeys;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaskVideoFilter extends BaseFilter {
    private static final String TAG = "MaskVideoFilter";

    private String mEffectPath;           //当前特效路径
    public String mVideoPath;            //当前视频路径
    private MediaPlayer mediaPlayer = null;
    private boolean effectReady = false;

    private OrangeFilter.OF_FrameData mFrameData = null;
    private int filterWidth = 0;
    private int filterHeight = 0;
    /**
     * Slot of the camera layer among the inputs, taken as the config's cameraIndex minus one, so
     * cameraIndex 2 puts the camera at slot 1.
     */
    private int overlayIndex;

    /**
     * One OrangeFilter input per layout slot, rebuilt when a config parses and refilled on every
     * frame.
     */
    OrangeFilter.OF_Texture[] inputTextures = null;
    OrangeFilter.OF_Texture[] outputTextures = {new OrangeFilter.OF_Texture()};

    /**
     * Crop rectangle per slot, in video pixels for video slots and the full output size for the
     * camera slot.
     */
    private RectConfig[] rects = null;
    private FrameBuffer[] frameBuffers = null;
    /**
     * Texture-coordinate buffer per slot; set back to null when a new layout parses so
     * updateTexCoords reallocates it at the new slot count.
     */
    private FloatBuffer[] vertexBuffers = null;

    private DecodeVideoWrapper decodeVideoWrapper = null;
    /**
     * Last decoded video texture, reused on frames where the playback clock has not reached the
     * next frame.
     */
    private int mOESTextureId = -1;
    private boolean videoPlaying = false;
    /**
     * Wall-clock milliseconds chosen so that now minus this value is the current video position.
     */
    private long playStartTime = 0;
    private PreparedCallback preparedCallback = null;

    private TextureRenderer glRenderer = null;

    /**
     * Scratch texture coordinates for a triangle strip, overwritten by updateTexCoords for each
     * slot before being copied into a buffer.
     */
    private float[] texCoords = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
    };

    @Override
    public void init(Context context, int outputWidth, int outputHeight, boolean isHardPlayer, int context_) {
        GlUtil.checkGlError("init start");
        super.init(context, outputWidth, outputHeight, isHardPlayer, context_);
        // Records the size the filter was built for, so resize can tell whether a new layout needs
        // re-initialisation.
        filterWidth = outputWidth;
        filterHeight = outputHeight;
        GlUtil.checkGlError("init end");
        Logger.info(TAG, "init outputWidth=" + outputWidth + " outputHeight=" + outputHeight);

        mFrameData = new OrangeFilter.OF_FrameData();

        glRenderer = new TextureRenderer();
        // The renderer samples the decoder's external OES texture when cropping video regions.
        glRenderer.setTextureTarget(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
    }

    /**
     * Builds the decoder once; a wrapper that already exists is reported as ready even if it
     * failed to open, and its mInited flag is what seekVideo checks. Success needs both the
     * extractor and the decoder to open.
     */
    private boolean initVideoPlayer(String videoPath) {
        mUseForPlayer = true;
        if (decodeVideoWrapper != null) {
            return true;
        }
        Logger.info(TAG, "initVideoPlayer videoPath:" + videoPath);
        decodeVideoWrapper = new DecodeVideoWrapper(mUseForPlayer);
        boolean filter = decodeVideoWrapper.initVideoExtractor(videoPath);
        boolean video = decodeVideoWrapper.initDecoder();
        decodeVideoWrapper.initVideoTexture();

        if (filter && video) {
            Logger.info(TAG, "initVideoPlayer success:" + videoPath);
            decodeVideoWrapper.mInited.set(true);
            return true;
        } else {
            Logger.error(TAG, "initVideoPlayer error:" + videoPath);
            decodeVideoWrapper.mInited.set(false);
            return false;
        }
    }

    @Override
    public void restart() {
        super.restart();
        // Playback stays stopped until a later seek message starts it again.
        videoPlaying = false;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void destroy() {
        GlUtil.checkGlError("destroy start");
        super.destroy();
        GlUtil.checkGlError("destroy end");

        releaseFrameBuffers();
        if (glRenderer != null) {
            glRenderer.deInit();
            glRenderer = null;
        }

        // -1 marks no effect, so a second destroy skips the OrangeFilter call.
        if (mFilterId != -1) {
            OrangeFilter.destroyEffect(mOFContext, mFilterId);
            mFilterId = -1;
        }

        GlUtil.checkGlError("destroy end");
        Logger.info(TAG, "destroy");
    }

    @Override
    protected void clearAction() {
        // Releases the media player and decoder; restoreAction rebuilds the decoder later as long
        // as the effect still exists.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        videoPlaying = false;
        if (decodeVideoWrapper != null) {
            decodeVideoWrapper.destroy();
            decodeVideoWrapper = null;
        }
    }

    @Override
    protected void restoreAction() {
        super.restoreAction();

        // Only the decoder is rebuilt here; the media player comes back when OrangeFilter sends
        // another play message.
        if (decodeVideoWrapper == null && mFilterId != -1) {
            openMaskVideo(mEffectPath);
        }
    }

    private void resize(int width, int height) {
        // Frame buffer reuse is turned off while the base state is cleared and rebuilt at the new
        // size, then turned back on.
        if (width != filterWidth || height != filterHeight) {
            setFrameBufferReuse(false);
            super.clear();
            init(mContext,width, height, false, mOFContext);
            setFrameBufferReuse(true);
        }
    }

    @Override
    protected void updateParams() {
        // Each parameter's mOPType is a bit mask: 0x10 takes its message callback, 1 loads the
        // effect path, 0x100 sets the prepared callback and 0x40 seeks the effect animation; for
        // example 0x41 loads the effect and then seeks it in one pass.
        for (Map.Entry<Integer, FilterParam> filterParamEntry : mFilterInfo.params.entrySet()) {
            MaskVideoFilterParameter filterParam = (MaskVideoFilterParameter) filterParamEntry.getValue();
            mOPType = filterParam.mOPType;
            if ((mOPType & 0x10) > 0) {
                this.mFilterMessageCallbackRef = filterParam.mFilterMessageCallbackRef;
            }

            if ((this.mOPType & 1) > 0) {
                updateEffectPath(filterParam);
            }

            if ((this.mOPType & 0x100) != 0) {
                //给OF注册回调参数
                setPreparedCallback(filterParam.effectSource);
            }

            if ((this.mOPType & 0x40) != 0) {
                //给OF设置进度
                OrangeFilter.seekEffectAnimation(mOFContext, mFilterId, filterParam.seekTimeOffset);
            }
        }
    }

    public void updateEffectPath(MaskVideoFilterParameter filterParam) {
        if (filterParam.mEffectPath != null) {
            this.mEffectPath = filterParam.mEffectPath;
            Logger.info(TAG, "updateParamPath mEffectPath:" + filterParam.mEffectPath);

            // The effect's directory holds uiinfo.conf and the video; a path with no slash has no
            // directory to read, so nothing changes.
            int index = filterParam.mEffectPath.lastIndexOf("/");
            if (index < 0) {
                Logger.error(TAG, "MergedVideoFilter_backup param is invalid:" + filterParam.mEffectPath + ",just return!!!");
                return;
            }

            String configPath = filterParam.mEffectPath.substring(0, index);
            parseConfig(configPath);

            // Ids of zero or below mean no effect yet, so the first path creates one and later
            // paths update it in place.
            if (mFilterId <= 0) {
                //create
                mFilterId = OrangeFilter.createEffectFromFile(mOFContext, filterParam.mEffectPath, configPath);
                if (mFilterId <= 0) {
                    Logger.error(TAG, "createEffectFromFile failed.just return");
                    effectReady = false;
                    return;
                }
            } else {
                //update
                OrangeFilter.updateEffectFromFile(mOFContext, mFilterId, filterParam.mEffectPath, configPath);
            }
            // Frame buffers follow the new layout; opening the video afterwards clears
            // videoPlaying, so playback waits for a seek message.
            initFrameBuffers();
            effectReady = true;

            registerOFCallbackMsg();
            openMaskVideo(mEffectPath);
        } else {
            // A parameter without a path makes processMediaSample fall back to the camera texture
            // alone.
            effectReady = false;
        }
    }

    @Override
    protected void doOFCallbackMsg(int msgType, String msg) {
        try {
            JSONObject jsonMsg = new JSONObject(msg);
            // Message ids: 1 plays a media file named relative to the effect directory, 2 starts
            // the video from zero, 3 pauses it and 4 seeks or pauses by timestamp.
            int id = jsonMsg.getInt("id");

            switch (id) {
                case 1:
                    String videoPath = jsonMsg.getString(MaskVideoMessageKeys.KEY_PATH);

                    int index = mEffectPath.lastIndexOf("/");
                    if (index < 0) {
                        break;
                    }
                    String configPath = mEffectPath.substring(0, index);

                    String path = configPath + "/" + videoPath;
                    // The player is created once and reset for each new file; it starts only when
                    // asynchronous preparation ends, in preparedListener.
                    if (mediaPlayer == null) {
                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.setOnPreparedListener(preparedListener);
                    }
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(path);
                    mediaPlayer.prepareAsync();
                    break;
                case 2:
                    seekVideo(0);
                    break;
                case 3:
                    pauseVideo();
                    break;
                case 4://seek
                    int timestamp = jsonMsg.getInt("timestamp");
                    // A negative timestamp pauses instead of seeking; either way the prepared
                    // callback is told afterwards.
                    if (timestamp < 0) {
                        pauseVideo();
                    } else {
                        seekVideo(timestamp);
                    }
                    if (preparedCallback != null) {
                        preparedCallback.onPrepared();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // clearAction can null the field before preparation finishes, so a late callback
            // starts nothing.
            if (mediaPlayer != null) {
                mediaPlayer.start();
            }
        }
    };

    //obtain video config info
    private void parseConfig(String configPath) {
        // Reads the whole file as one JSON string; the rects live under
        // videoConfig.mergedVideo.videoConfig.rect, with cameraIndex under videoConfig and the
        // video url under mergedVideo.
        String configFile = configPath + "/uiinfo.conf";
        try {
            FileInputStream fileInputStream = new FileInputStream(configFile);
            InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream, "UTF-8");
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String line;

            try {
                StringBuilder stringBuilder = new StringBuilder();
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                JSONObject jsonObject = new JSONObject(stringBuilder.toString());
                JSONObject videoConfig = jsonObject.getJSONObject("videoConfig");
                JSONObject mergedVideo = videoConfig.getJSONObject("mergedVideo");
                JSONArray rect = mergedVideo.getJSONObject("videoConfig").getJSONArray("rect");
                overlayIndex = videoConfig.getInt("cameraIndex") - 1;
                mVideoPath = configPath + "/" + mergedVideo.getString("url");

                // With cameraIndex 2 and two rects, size is 3: slot 0 takes rect 0, slot 1 is the
                // camera and slot 2 takes rect 1, because slots past the camera read one rect
                // earlier.
                int size = rect.length() + (overlayIndex >= 0 ? 1 : 0);//+1 is for camera layer
                RectConfig[] parsed = new RectConfig[size];
                for (int i = 0; i < size; i++) {
                    if (i != overlayIndex) {
                        int index = i > overlayIndex ? i - 1 : i;
                        JSONObject jsonObject2 = rect.getJSONObject(index);
                        int x = jsonObject2.getInt("x");
                        int y = jsonObject2.getInt("y");
                        int width = jsonObject2.getInt("width");
                        int height = jsonObject2.getInt("height");
                        parsed[i] = new RectConfig(x, y, width, height);
                    } else {//camera input image layer, view full screen
                        // The width and height read here are discarded, but getInt still throws if
                        // rect 0 lacks them, which ends parsing and keeps the earlier layout.
                        JSONObject jsonObject2 = rect.getJSONObject(0);
                        jsonObject2.getInt("width");
                        jsonObject2.getInt("height");
                        int width = mOutputWidth;
                        int height = mOutputHeight;
                        parsed[i] = new RectConfig(0, 0, width, height);
                    }

                    Logger.info(TAG, "i:" + i
                            + ", rect:(" + parsed[i].x + "," + parsed[i].y + "," + parsed[i].width + "," + parsed[i].height + ")");

                }
                // The layout is replaced only once every rect has parsed, so a rect missing a
                // field leaves no empty slot behind.
                rects = parsed;
            } catch (Exception e) {
                Logger.error(TAG, "parse filter config exception:" + e.getMessage());
            }

            // A config that fails to parse keeps the earlier effect's layout.
            if (rects.length > 0 && rects[0] != null) {
                // Input textures are sized to the new slot count and the first slot's size becomes
                // the filter size, so with the camera at slot 0 the filter keeps the output size.
                inputTextures = new OrangeFilter.OF_Texture[rects.length];
                for (int i = 0; i < rects.length; i++) {
                    inputTextures[i] = new OrangeFilter.OF_Texture();
                }
                outputTextures = new OrangeFilter.OF_Texture[1];
                outputTextures[0] = new OrangeFilter.OF_Texture();
                vertexBuffers = null;

                resize(rects[0].width, rects[0].height);
            }

            fileInputStream.close();
            inputStreamReader.close();
            bufferedReader.close();
        } catch (Exception e) {
            Logger.error(TAG, "parse filter config exception:" + e.getMessage());
            return;
        }
    }

    @Override
    public boolean processMediaSample(YYMediaSample sample, Object param) {
        // Audio data and microphone volume go to OrangeFilter every frame; frame data is prepared
        // only when face data is present.
        mFrameData.audioFrameData = sample.mAudioFrameData;
        mFrameData.audioFrameData.microphoneVolume = sample.mRecordAudioVolume;
        if(mFrameData.faceFrameDataArr != null) {
            OrangeFilter.prepareFrameData(mOFContext, mOutputWidth, mOutputHeight, mFrameData);
        }

        int textureId = 0;
        int width = 0;
        int height = 0;

        boolean restart = false;

        if (videoPlaying) {
            // Position in milliseconds; presentation times and duration are microseconds, divided
            // by 1000 to match.
            long playingTime = System.currentTimeMillis() - playStartTime;
            long frameTime = decodeVideoWrapper.mBufferInfo.presentationTimeUs / 1000;
            textureId = mOESTextureId;

            if (playingTime <= decodeVideoWrapper.mVideoDuration / 1000) {
                //decode procedure
                while (playingTime >= frameTime) {
                    textureId = decodeVideoWrapper.decodeNextTexture();
                    if (textureId == -1) {
                        break;
                    }
                    frameTime = decodeVideoWrapper.mBufferInfo.presentationTimeUs / 1000;
                }

                // Drift over one second, such as after a stall, jumps the decoder straight to the
                // clock instead of decoding every frame.
                if (Math.abs(playingTime - frameTime) > 1000) {
                    textureId = decodeVideoWrapper.seekTo(playingTime);
                }
            } else {//播放完成一次,重启
                // Once the clock passes the duration, restart runs after delivery, which clears
                // videoPlaying in this class.
                restart = true;
            }

            // A -1 leaves the sample's extra texture fields as they arrived.
            mOESTextureId = textureId;
            if (textureId != -1) {
                sample.mExtraTextureId = textureId;
                sample.mExtraTextureWidth = decodeVideoWrapper.mVideoWidth;
                sample.mExtraTextureHeight = decodeVideoWrapper.mVideoHeight;
            }
        } else {
            // Without playback the sample carries no video, which forces the camera-only fallback
            // below.
            sample.mExtraTextureId = -1;
            sample.mExtraTextureWidth = 0;
            sample.mExtraTextureHeight = 0;
        }

        // textures handed to OrangeFilter for this frame; the fallback array is not kept
        OrangeFilter.OF_Texture[] textures;
        // Any missing piece (effect, layout, frame buffers or a sized video texture) sends the
        // camera texture alone at output size.
        if (!effectReady || rects == null || frameBuffers == null
                || sample.mExtraTextureId == -1 || sample.mExtraTextureWidth <= 0 || sample.mExtraTextureHeight <= 0) {
            textures = new OrangeFilter.OF_Texture[1];
            textures[0] = new OrangeFilter.OF_Texture();
            textures[0].format = GLES20.GL_RGBA;
            textures[0].textureID = sample.mTextureId;
            textures[0].width = mOutputWidth;
            textures[0].height = mOutputHeight;
            textures[0].target = GLES20.GL_TEXTURE_2D;
        } else {
            width = sample.mExtraTextureWidth;
            height = sample.mExtraTextureHeight;
            // Video slots get their rect cropped out of the video into their own frame buffer; the
            // camera slot takes the sample texture directly.
            for (int i = 0; i < rects.length; i++) {
                if (overlayIndex != i) {
                    inputTextures[i].format = GLES20.GL_RGBA;
                    inputTextures[i].width = rects[i].width;
                    inputTextures[i].height = rects[i].height;
                    inputTextures[i].target = GLES20.GL_TEXTURE_2D;

                    frameBuffers[i].bind();
                    updateTexCoords(i, rects[i], width, height);
                    glRenderer.drawTextureAndClear(sample.mExtraTextureId,
                            GLConstants.VERTEX_BUFFER, 2, vertexBuffers[i],
                            2, GLConstants.IDENTITY_MATRIX, GLConstants.IDENTITY_MATRIX, false);
                    frameBuffers[i].unbind();

                    inputTextures[i].textureID = frameBuffers[i].getTextureId();
                } else {
                    inputTextures[i].format = GLES20.GL_RGBA;
                    inputTextures[i].textureID = sample.mTextureId;
                    inputTextures[i].width = mOutputWidth;
                    inputTextures[i].height = mOutputHeight;
                    inputTextures[i].target = GLES20.GL_TEXTURE_2D;
                }
            }
            textures = inputTextures;
        }

        outputTextures[0].format = GLES20.GL_RGBA;
        // The output matches the first input, so the first slot's size decides the rendered size.
        outputTextures[0].width = textures[0].width;
        outputTextures[0].height = textures[0].height;
        outputTextures[0].target = GLES20.GL_TEXTURE_2D;
        outputTextures[0].textureID = mTexture.getTextureId();

        OrangeFilter.applyFrame(mOFContext, mFilterId, textures, outputTextures);
        super.drawToFrameBuffer(sample);

        // The video texture is consumed here, so downstream sees only the rendered result at
        // output size.
        sample.mExtraTextureId = -1;
        sample.mWidth = mOutputWidth;
        sample.mHeight = mOutputHeight;

        deliverToDownStream(sample);

        // Restarting after delivery keeps this frame's output and stops playback from the next
        // frame on.
        if (restart) {
            restart();
        }
        return true;
    }

    /**
     * Maps the rect to normalised coordinates in the video: rect (0,0,360,640) in a 720x640 video
     * gives s from 0 to 0.5 and t from 0 to 1, in the corner order of texCoords. A new buffer is
     * made for the slot on each call.
     */
    private void updateTexCoords(int index, RectConfig curRect, int textureWidth, int textureHeight) {
        if (vertexBuffers == null) {
            vertexBuffers = new FloatBuffer[rects.length];
        }
        texCoords[0] = curRect.x / (float) textureWidth;
        texCoords[1] = curRect.y / (float) textureHeight;
        texCoords[2] = (curRect.x + curRect.width) / (float) textureWidth;
        texCoords[3] = texCoords[1];
        texCoords[4] = texCoords[0];
        texCoords[5] = (curRect.y + curRect.height) / (float) textureHeight;
        texCoords[6] = texCoords[2];
        texCoords[7] = texCoords[5];
        vertexBuffers[index] = GLConstants.createFloatBuffer(texCoords);
    }

    /**
     * Region in pixels, read from the config or set to the full output for the camera slot.
     */
    public static class RectConfig {
        public RectConfig(int x, int y, int width, int height) {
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

    /**
     * Needs a parsed layout; without one it returns and leaves any existing buffers in place.
     */
    public void initFrameBuffers() {
        if (rects == null || rects.length == 0 || rects[0] == null) {
            return;
        }
        int outputWidth = rects[0].width;
        int outputHeight = rects[0].height;

        if (frameBuffers != null && frameBuffers[0] != null) {
            if (frameBuffers[0].getWidth() == outputWidth && frameBuffers[0].getHeight() == outputHeight
                    && frameBuffers.length == rects.length) {
                return;
            }
            releaseFrameBuffers();
        }

        // Every frame buffer takes the size of rects[0], not the size of its own rect. Existing
        // buffers are kept when that size and the number of rects are unchanged.
        frameBuffers = new FrameBuffer[rects.length];
        for (int i = 0; i < rects.length; i++) {
            frameBuffers[i] = new FrameBuffer(outputWidth, outputHeight);
        }
        GlUtil.checkGlError("initVideoConfigFrameBuffer end");
    }

    /**
     * Releases each buffer's GL resources and clears the array, so initFrameBuffers allocates
     * afresh.
     */
    public void releaseFrameBuffers() {
        if (frameBuffers != null) {
            for (int i = 0; i < frameBuffers.length; i++) {
                frameBuffers[i].deInit();
            }
            frameBuffers = null;
            GlUtil.checkGlError("destroyConfigFrameBuffer end");
        }
    }

    /**
     * Notified after OrangeFilter message 4 has seeked or paused the video.
     */
    public interface PreparedCallback {
        public void onPrepared();
    }

    public void setPreparedCallback(PreparedCallback callback) {
        preparedCallback = callback;
    }

    /**
     * effectPath is only logged; the decoder opens mVideoPath from the last parsed config.
     */
    private void openMaskVideo(String effectPath) {
        videoPlaying = false;
        Logger.info(TAG, "OpenMaskVideo:" + effectPath);
        if (!TextUtils.isEmpty(mVideoPath)) {
            initVideoPlayer(mVideoPath);
        }
        restart();
    }

    /**
     * Opens the decoder on demand, then sets playStartTime so the clock reads timestamp at once: a
     * seek to 2000 ms at wall time T stores T minus 2000.
     */
    private void seekVideo(long timestamp) {
        if (!TextUtils.isEmpty(mVideoPath)) {
            initVideoPlayer(mVideoPath);
        }

        if (decodeVideoWrapper != null) {
            decodeVideoWrapper.seekTo(timestamp);
        }
        // Without a decoder that opened the video, there is nothing to play.
        videoPlaying = decodeVideoWrapper != null && decodeVideoWrapper.mInited.get();
        playStartTime = System.currentTimeMillis() - timestamp;
    }

    /**
     * Only the flag changes; the decoder keeps its position, and the next seek resets the clock.
     */
    private void pauseVideo() {
        videoPlaying = false;
    }
}
