/*
 * Base class for GPU image filters that draw through a CropRenderer into an output texture and two
 * framebuffers sized to the output. When framebuffer reuse is on, those buffers are supplied from
 * outside through setOutputTextures and setCacheFBO instead of being allocated here. init must run
 * before any drawing. clear releases the GL objects and the renderer, and destroy also drops the
 * filter info and context. The class drives an OrangeFilter effect by sending messages from filter
 * params or from a pts-keyed cache as video time passes, and by writing UI config values into
 * effect parameters.
 */
package com.zalsaza.gpuimagefilter.base;

import android.content.Context;
import android.opengl.GLES11Ext;

import com.orangefilter.OrangeFilter;
import com.zalsaza.api.common.EventListener;
import com.zalsaza.gpuimagefilter.param.FilterParam;
import com.zalsaza.gpuimagefilter.utils.Duplicable;
import com.zalsaza.gpuimagefilter.utils.FilterInfo;
import com.zalsaza.gpuimagefilter.utils.FilterKeys;
import com.zalsaza.mediafilters.AbstractYYMediaFilter;
import com.zalsaza.toolbox.gles.filter.CropRenderer;
import com.zalsaza.toolbox.gles.core.FrameBuffer;
import com.zalsaza.toolbox.gles.core.GLConstants;
import com.zalsaza.toolbox.gles.core.GlTexture;
import com.zalsaza.toolbox.log.Logger;
import com.zalsaza.toolbox.video.VideoModeUtils;
import com.zalsaza.ymrmodel.YYMediaSample;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Not duplicable: isDupable is false and duplicate returns null, so subclasses must override both
 * to support copying.
 */
public class BaseFilter extends AbstractYYMediaFilter implements Duplicable<BaseFilter> {

    private static final String TAG = "BaseFilter";


    /**
     * A message waiting to be sent to the effect once video pts reaches pts; sent stops it from
     * repeating until playback rewinds.
     */
    public static class CachedMessage {
        public CachedMessage(long pt, String msg) {
            this.pts = pt;
            this.message = msg;
            this.sent = false;
        }

        public long pts;
        public String message;
        public boolean sent;
    }
    /**
     * Both slots are allocated and resized together, but the drawing helpers here only ever bind
     * slot 0.
     */
    protected static final int FRAMEBUFFER_NUM = 2;

    protected GlTexture mTexture = null;
    protected FrameBuffer[] mFrameBuffers = new FrameBuffer[FRAMEBUFFER_NUM];
    protected CropRenderer mBaseMvpTextureRenderer = null;


    protected FilterInfo mFilterInfo;

    protected boolean mIsInit = false;

    protected Context mContext = null;

    /**
     * -1 means no context or filter yet. registerOFCallbackMsg tests for -1, while setFilterInfo
     * only sends when mFilterId is greater than 0.
     */
    protected int mOFContext = -1;
    protected int mFilterId = -1;

    protected int mOPType = 0;

    /**
     * Read by init, clear and changeSize, so it must be set through setFrameBufferReuse before
     * init for allocation to follow it.
     */
    protected boolean mFBOReuse = false;

    protected boolean mUseForPlayer = false;

    /**
     * Keyed by presentation timestamp, so a second message with the same pts replaces the first.
     */
    protected Map<Long, CachedMessage> mCacheFilterMessagesInfo = new HashMap<>(); // pts, message
    /**
     * Holds the previous pts passed to processSendMessage, used to detect a seek backwards.
     */
    private long mLastFilterMessagePts = 0;

    /**
     * Starts empty, so the OrangeFilter callback forwards nothing until a listener is stored here.
     */
    protected WeakReference<EventListener> mFilterMessageCallbackRef = new WeakReference<EventListener>(null);

    /**
     * Initialize this filter, you must call the method before use it
     *
     * @param context Context for your app, cannot be null
     * @param outputWidth Output width
     * @param outputHeight Output height
     * @param isExtTexture Whether output The target of the texture is GL_TEXTURE_EXTERNAL_OES
     */
    public void init(Context context, int outputWidth, int outputHeight, boolean isExtTexture, int ofContext) {
        // Calls getApplicationContext on the argument, so a null context throws here before any
        // state is set.
        mContext = context.getApplicationContext();
        mOutputWidth = outputWidth;
        mOutputHeight = outputHeight;
        mOFContext = ofContext;

        // A new renderer is created on every init, which is why clear deinits and nulls the old
        // one.
        mBaseMvpTextureRenderer = new CropRenderer();
        mBaseMvpTextureRenderer.setVideoMode(VideoModeUtils.VideoMode.AspectFill);
        // In reuse mode nothing is allocated, and mTexture and mFrameBuffers stay whatever
        // setOutputTextures and setCacheFBO supplied.
        if (!mFBOReuse) {
            mTexture = new GlTexture(mOutputWidth, mOutputHeight);
            for (int i = 0; i < FRAMEBUFFER_NUM; i++) {
                mFrameBuffers[i] = new FrameBuffer(mOutputWidth, mOutputHeight);
            }
        }

        if (isExtTexture) {
            //judge the output texture is extension
            mBaseMvpTextureRenderer.setTextureTarget(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        }

        mIsInit = true;
        Logger.info(TAG, "init outputWidth=" + outputWidth + " outputHeight=" + outputHeight + " isExtTexture" + isExtTexture + "");
    }

    /**
     * Throws if called before init or after clear, because the renderer is null then; the same
     * holds for every other renderer wrapper below.
     */
    protected int getTextureTarget() {
        return mBaseMvpTextureRenderer.getTextureTarget();
    }

    public void changeTextureTarget(int newTextureTarget) {
        mBaseMvpTextureRenderer.setTextureTarget(newTextureTarget);
    }

    /**
     * Ignored unless reuse mode is on, so a filter that owns its own texture never has it
     * replaced.
     */
    public void setOutputTextures(GlTexture tex) {
        if (mFBOReuse) {
            mTexture = tex;
        }
    }

    public void setCacheFBO(FrameBuffer[] frameBuffers) {
        if(mFBOReuse) {
            mFrameBuffers = frameBuffers;
        }
    }

    /**
     * Releases GL resources through clear first, then drops the params map and the context, so
     * init must be called again before the filter is used.
     */
    public void destroy() {
        clear();
        if (mFilterInfo != null) {
            if (mFilterInfo.params != null) {
                mFilterInfo.params.clear();
                mFilterInfo.params = null;
            }
            mFilterInfo = null;
        }

        if (null != mContext) {
            mContext = null;
        }
    }

    /**
     * In reuse mode the shared texture and framebuffers are neither deinited nor nulled, because
     * their supplier owns them. Only the renderer is released, and clearAction runs last.
     */
    public void clear() {
        if (!mFBOReuse) {
            if (mTexture != null) {
                mTexture.deInit();
                mTexture = null;
            }
            for (int i = 0; i < FRAMEBUFFER_NUM; i++) {
                if (mFrameBuffers[i] != null) {
                    mFrameBuffers[i].deInit();
                    mFrameBuffers[i] = null;
                }
            }
        }
        if (mBaseMvpTextureRenderer != null) {
            mBaseMvpTextureRenderer.deInit();
            mBaseMvpTextureRenderer = null;
        }
        mIsInit = false;
        Logger.info(TAG, "destroy");
        clearAction();
    }

    public void changeSize(int outputWidth, int outputHeight) {
        // A zero dimension or an unchanged size returns without touching any buffer.
        if (outputWidth == 0 || outputHeight == 0) {
            return;
        } else if (mOutputWidth == outputWidth && mOutputHeight == outputHeight) {
            return;
        }

        Logger.info(this, "BaseFilter change size: newWidth=" +
                outputWidth + " newHeight=" + outputHeight +
                "origWidth=" + mOutputWidth + " origHeight=" + mOutputHeight);

        mOutputWidth = outputWidth;
        mOutputHeight = outputHeight;
        // Shared buffers are left alone, since whoever supplied them resizes them.
        if (mFBOReuse) {
            return;
        }
        // The texture is recreated only if one existed. Example: going from 720x1280 to 1080x1920
        // makes a new 1080x1920 texture, but a null texture stays null.
        if (mTexture != null) {
            mTexture.deInit();
            mTexture = new GlTexture(mOutputWidth, mOutputHeight);
       }

        // Every slot is recreated at the new size, including one that was null before.
        for (int i = 0; i < FRAMEBUFFER_NUM; i++) {
            if (mFrameBuffers[i] != null) {
                mFrameBuffers[i].deInit();
                mFrameBuffers[i] = null;
           }
            mFrameBuffers[i] = new FrameBuffer(mOutputWidth, mOutputHeight);
        }
    }

    protected void setFlipY(boolean isFlip) {
        mBaseMvpTextureRenderer.setFlipY(isFlip);
    }

    protected void setRotateAngle(float angle) {
        mBaseMvpTextureRenderer.setRotateAngle(angle);
    }

    protected void setClearColor(float r, float g, float b, float a) {
        mBaseMvpTextureRenderer.setClearColor(r, g, b, a);
    }

    protected void drawSquare(int inTexid, float[] texCords , int srcW, int srcH,
                              int dstW, int dstH) {
        mBaseMvpTextureRenderer.render(inTexid, texCords, srcW, srcH, dstW, dstH);
    }

    protected void drawSquare(int inTexid, float[] texCords , int srcW, int srcH,
                              int dstW, int dstH, boolean clear) {
        mBaseMvpTextureRenderer.renderWithClear(inTexid, texCords, srcW, srcH, dstW, dstH, clear);
    }

    /**
     * The rotation is set on the shared renderer and is not restored, so it also applies to later
     * draws through the other overloads.
     */
    protected void drawSquare(int inTexid, float[] texCords, int type, int srcW, int srcH,
                              int dstW, int dstH) {
        mBaseMvpTextureRenderer.setRotateAngle(type);
        mBaseMvpTextureRenderer.render(inTexid, texCords, srcW, srcH, dstW, dstH);
    }


    /**
     * Empty hook for subclasses; clear calls it after the resources are released.
     */
    protected void clearAction() {
    }

    protected void restoreAction() {
    }

    /**
     * Draws mTexture into framebuffer 0 and then points inFrame at that framebuffer's texture and
     * id, so the next stage reads this filter's output. Binding before render makes the draw land
     * in the framebuffer.
     */
    protected void drawToFrameBuffer(YYMediaSample inFrame) {
        mFrameBuffers[0].bind();
        mBaseMvpTextureRenderer.render(mTexture.getTextureId(), GLConstants.DEFAULT_TEX_COORDS, inFrame.mWidth, inFrame.mHeight, mOutputWidth, mOutputHeight);
        inFrame.mTextureId = mFrameBuffers[0].getTextureId();
        inFrame.mFrameBufferId = mFrameBuffers[0].getFrameBufferId();
        mFrameBuffers[0].unbind();
    }

    /**
     * Same as drawToFrameBuffer, but draws the caller's texture instead of mTexture.
     */
    protected void drawTextureToFrameBuffer(YYMediaSample inFrame, int textureId) {
        mFrameBuffers[0].bind();
        mBaseMvpTextureRenderer.render(textureId, GLConstants.DEFAULT_TEX_COORDS, inFrame.mWidth, inFrame.mHeight, mOutputWidth, mOutputHeight);
        inFrame.mTextureId = mFrameBuffers[0].getTextureId();
        inFrame.mFrameBufferId = mFrameBuffers[0].getFrameBufferId();
        mFrameBuffers[0].unbind();
    }

    /**
     * Gives the frame this filter's texture id and passes the frame's previous texture id to
     * mTexture.releaseTexture.
     */
    protected void swapTexture(YYMediaSample inFrame) {
        int inputTextureId = inFrame.mTextureId;
        inFrame.mTextureId = mTexture.getTextureId();
        mTexture.releaseTexture(inputTextureId);
    }

    //设置Framebuffer，重用别人的 framebuffer
    public void setFrameBufferReuse(boolean reuse) {
        mFBOReuse = reuse;
    }

    public FilterInfo getFilterInfo() {
        return mFilterInfo;
    }

    /**
     * The info is stored even when it is null or has no params; only the later steps are skipped.
     */
    public void setFilterInfo(FilterInfo info) {
        mFilterInfo = info;

        if (mFilterInfo == null || mFilterInfo.params == null){
            Logger.error(TAG, "setFilterInfo:filterInfo is valid!");
            return ;
        }


        // The subclass hook runs before the params are scanned, so any params it adds or changes
        // are seen by the loop.
        updateParams();
        if (mFilterInfo.params.isEmpty()) {
            return;
        }

        for (Map.Entry<Integer, FilterParam> paramEntry: mFilterInfo.params.entrySet()) {
            FilterParam param = paramEntry.getValue();
            Logger.info(TAG, "param type: " + param.getClass().getSimpleName());
            // Bit 8 of the param's op type marks entries that carry messages. Example: mOPType 9
            // (binary 1001) sends its filterMessage entries, while 6 (binary 0110) does not.
            if ((param.mOPType & 8) > 0) {
                //send message
                for (Map.Entry<String, Object> eitem: param.mPrivateConf.entrySet()) {
                    // The key is matched case-insensitively, and every matching entry is sent.
                    if (eitem.getKey().equalsIgnoreCase(FilterKeys.filterMessage)) {
                        String message = (String)eitem.getValue();
                        if (mFilterId > 0) {
                            OrangeFilter.sendMessage(mOFContext, mFilterId, message);
                        }
                    }
                }
            }
        }
    }

    public void restart() {
        OrangeFilter.restartEffectAnimation(mOFContext, mFilterId);
    }

    public void setUseForPlayer(boolean useForPlayer) {
        mUseForPlayer = useForPlayer;
    }

    protected void updateParams() {
    }

    protected void registerOFCallbackMsg() {
        // Frees any earlier listener before setting a new one, so repeated calls leave one
        // callback per filter.
        if(mFilterId != -1) {
            OrangeFilter.freeMessageCallbackListener(mOFContext, mFilterId);
            OrangeFilter.setMessageCallbackListener(mOFContext, mFilterId, new OrangeFilter.MessageCallbackListener() {
                @Override
                public String onReceiveMessage(int filterId, String message) {
                    // The subclass hook sees the message before the external listener, and the
                    // message is returned unchanged.
                    doOFCallbackMsg(filterId, message);

                    EventListener listener = mFilterMessageCallbackRef.get();
                    if (listener != null) {
                        listener.onEvent(message);
                    }

                    return message;
                }
            });
        }
    }

    protected void doOFCallbackMsg(int filterId, String message) {
    }

    /**
     * Replaces the whole cache, and every entry starts unsent. An empty map leaves nothing to
     * send.
     */
    protected void cacheFilterMessageInfo(Map<Long, String> pts_message_map) {
        mCacheFilterMessagesInfo.clear();
        Iterator iterator = pts_message_map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            long pts = (long) entry.getKey();
            String msg = (String) entry.getValue();

            CachedMessage cachedMessage = new CachedMessage(pts, msg);
            mCacheFilterMessagesInfo.put((Long) entry.getKey(), cachedMessage);
        }
        return;
    }

    protected void processSendMessage(long videoPts) {
        // A smaller pts means playback went back, so all flags are reset and messages can fire
        // again. Example: cache {1000, 3000}; pts 2000 sends the 1000 message, pts 3500 sends the
        // 3000 one, pts 500 resets both and sends neither, and a later pts 1200 sends the 1000
        // message again.
        if (videoPts < mLastFilterMessagePts) {
            // 当前时间戳小于上一次时间戳时重置状态，以便重复发消息
            Iterator iterator = mCacheFilterMessagesInfo.entrySet().iterator();
            while(iterator.hasNext()) {
                Map.Entry<Long, CachedMessage> entry = (Map.Entry<Long, CachedMessage>) iterator.next();
                CachedMessage value = entry.getValue();
                value.sent = false;
            }
        }
        // When several cached pts have passed since the last call, all of them go out in this
        // call, in HashMap iteration order rather than pts order.
        for (Map.Entry<Long, CachedMessage> entry: mCacheFilterMessagesInfo.entrySet()) {
            long pts = entry.getKey();
            if (videoPts >= pts && !entry.getValue().sent) {
                Logger.info(TAG, "processSendMessage:" +  entry.getValue().message + ", pts:" + pts);
                OrangeFilter.sendMessage(mOFContext, mFilterId, entry.getValue().message);
                entry.getValue().sent = true;
            }
        }

        mLastFilterMessagePts = videoPts;
    }

    /**
     * Targets the filter id this instance holds.
     */
    public void setFilterUIConf(Map<String,Object> config){
        setFilterUIConf(config,mFilterId);
    }

    /**
     * The mFilterId parameter shadows the field, so the effect's filter list is looked up for the
     * id passed in.
     */
    public void setFilterUIConf(Map<String,Object> config,int mFilterId){
        OrangeFilter.OF_EffectInfo info = new OrangeFilter.OF_EffectInfo();
        OrangeFilter.getEffectInfo(mOFContext, mFilterId, info);
        if(config==null){
            return ;
        }
        String params[];
        try {
            Iterator<Map.Entry<String,Object>> iterator = config.entrySet().iterator();
            while(iterator.hasNext()){
                Map.Entry<String, Object> entry = (Map.Entry<String, Object>) iterator.next();

                // key format: "<filter index>:<param name>"
                params = entry.getKey().split(":");
                int fid = info.filterList[Integer.parseInt(params[0])];
                OrangeFilter.OF_Param param = OrangeFilter.getFilterParamData(mOFContext, fid, params[1]);
                // Parameter types other than 0, 1 and 7 are written back with their current value
                // unchanged, as are values of types the case does not handle.
                if (param != null) {
                    switch (param.getType()) {
                        case 0: // float
                            if(entry.getValue() instanceof Double){
                                ((OrangeFilter. OF_Paramf) param).val = (float)((Double)entry.getValue()).doubleValue();
                            }else if(entry.getValue() instanceof Integer){
                                ((OrangeFilter. OF_Paramf) param).val = ((Integer)entry.getValue()).intValue();
                            }else if(entry.getValue() instanceof Float){
                                ((OrangeFilter. OF_Paramf) param).val = ((Float)entry.getValue()).floatValue();
                            }
                            break;
                        case 1: // int
                            // Casting a Double or Float to int truncates, so 2.7 becomes 2.
                            if(entry.getValue() instanceof Double){
                                ((OrangeFilter. OF_Parami) param).val = (int)((Double)entry.getValue()).doubleValue();
                            }else if(entry.getValue() instanceof Float){
                                ((OrangeFilter. OF_Parami) param).val = (int)((Float)entry.getValue()).floatValue();
                            }else if(entry.getValue() instanceof Integer){
                                ((OrangeFilter. OF_Parami) param).val = ((Integer)entry.getValue()).intValue();
                            }
                            break;
                        case 7: // string
                            if(entry.getValue() instanceof String){
                                ((OrangeFilter. OF_ParamString) param).val = (String) entry.getValue();
                            }
                            break;
                    }
                    OrangeFilter.setFilterParamData(mOFContext, fid, params[1],param);
                }
            }

        }catch (Exception e){
            Logger.info(TAG, "setFilterUIConf cast: " + e.getMessage());
        }


    }

    @Override
    public boolean isDupable() {
        return false;
    }

    /**
     * Returns the fixed tag, so subclasses must override it to report their own name.
     */
    public String getFilterName() {
        return TAG;
    }

    @Override
    public BaseFilter duplicate() {
        return null;
    }
}
