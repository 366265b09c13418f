/*
 * Resizes each GPU video sample to a configured output size. A sample already at that size is
 * passed downstream untouched. Any other sample is drawn, with aspect-fill cropping, into a
 * framebuffer this filter owns, and the sample is rewritten to point at that buffer. The
 * framebuffer is rebuilt whenever the output size changes, through setOutputSize or updateParams,
 * and freed on destroy. init must run first so the renderer exists, and a size must be set before
 * a mismatched sample arrives.
 */
package com.zalsaza.mediafilters;

import android.content.Context;

import com.zalsaza.gpuimagefilter.base.BaseFilter;
import com.zalsaza.gpuimagefilter.param.FilterParam;
import com.zalsaza.gpuimagefilter.param.VideoSizeFilterParameter;
import com.zalsaza.toolbox.gles.filter.CropRenderer;
import com.zalsaza.toolbox.gles.core.GLConstants;
import com.zalsaza.toolbox.gles.core.FrameBuffer;
import com.zalsaza.toolbox.video.VideoModeUtils;
import com.zalsaza.ymrmodel.YYMediaSample;

import java.util.Map;

public class VideoResizeFilter extends BaseFilter{
    private static final String TAG = "VideoResizeFilter";
    protected FrameBuffer mFrameBuffer;

    protected CropRenderer mMvpTextureRenderer = null;

    @Override
    public void init(Context context, int width, int height, boolean useExternalTexture, int rotateDegree) {
        super.init(context, width, height, useExternalTexture, rotateDegree);
        mMvpTextureRenderer = new CropRenderer();
    }

    @Override
    protected void updateParams() {
        for (Map.Entry<Integer, FilterParam> entry : mFilterInfo.params.entrySet()) {
            // Every param is cast to the size type, so if there are several entries the last one
            // sets the size, and a framebuffer is rebuilt on each pass.
            VideoSizeFilterParameter params = (VideoSizeFilterParameter) entry.getValue();
            mOutputWidth = params.width;
            mOutputHeight = params.height;
            // Frees the old GL buffer before replacing it, so a resize does not leak the previous
            // texture.
            releaseFrameBuffer();
            mFrameBuffer = new FrameBuffer(mOutputWidth, mOutputHeight);
        }
    }

    @Override
    public void setOutputSize(int width, int height) {
        super.setOutputSize(width, height);
        releaseFrameBuffer();
        mFrameBuffer = new FrameBuffer(mOutputWidth, mOutputHeight);
    }

    @Override
    public void destroy() {
        super.destroy();
        releaseFrameBuffer();
    }

    private void releaseFrameBuffer() {
        if (mFrameBuffer != null) {
            mFrameBuffer.deInit();
            mFrameBuffer = null;
        }
    }

    @Override
    public boolean processMediaSample(YYMediaSample sample, Object renderContext) {
        // A matching size skips the render pass, and the sample keeps its own texture and
        // framebuffer ids.
        if(sample.mWidth == mOutputWidth && sample.mHeight == mOutputHeight){
            super.deliverToDownStream(sample);
            return true;
        }else{
            mFrameBuffer.bind();
            mMvpTextureRenderer.setVideoMode(VideoModeUtils.VideoMode.AspectFill);
            mMvpTextureRenderer.render(sample.mTextureId, GLConstants.DEFAULT_MATRIX, sample.mWidth, sample.mHeight, mOutputWidth, mOutputHeight);
            // The sample is changed in place, so filters further down read the resized texture
            // through the same object.
            sample.mWidth = mOutputWidth;
            sample.mHeight = mOutputHeight;
            sample.mTextureId = mFrameBuffer.getTextureId();
            sample.mFrameBufferId = mFrameBuffer.getFrameBufferId();
            mFrameBuffer.unbind();
            super.deliverToDownStream(sample);
            return true;
        }
    }

    /**
     * Computes a centered rect that fits a srcWidth x srcHeight frame inside dstWidth x dstHeight
     * while keeping the source aspect ratio.
     */
    private VideoModeUtils.Rect calcTextureRenderRect(int dstWidth, int dstHeight, int srcWidth, int srcHeight) {
        int x = 0;
        int y = 0;
        int width = dstWidth;
        int height = dstHeight;
        VideoModeUtils.Rect rect = new VideoModeUtils.Rect(dstWidth, dstHeight);
        float dstAspectRatio = dstHeight / (float) dstWidth;
        float srcAspectRatio = srcHeight / (float) srcWidth;

        // A larger height-to-width ratio means the source is taller than the target, so the height
        // is fitted. Example: a 1080x1080 source in 720x1280 has ratio 1.0 against 1.78, so the
        // else branch gives width 720, height 720 and y = (1280 - 720) / 2 = 280.
        if (dstAspectRatio < srcAspectRatio) {
            height = dstHeight;
            // Multiplying before dividing keeps integer precision, e.g. 1920 * 720 / 1080 = 1280.
            width = srcWidth * height / srcHeight;
            x = (dstWidth - width) / 2;
            y = 0;
        } else {
            width = dstWidth;
            height = srcHeight * width / srcWidth;
            x = 0;
            y = (dstHeight - height) / 2;
        }

        rect.x = x;
        rect.y = y;
        rect.width = width;
        rect.height = height;
        return rect;
    }

}
