/*
 * Declares the per-stream GL manager: hand out and return input surfaces by stream id, set a video
 * filter, process images, and render frames.
 */
package com.zalsaza.svplayer.surface;

import com.zalsaza.filter.VideoFilter;
import com.zalsaza.svplayer.FrameInfo;

public interface IPlayerGLManager {
    /**
     * 返回一个InputSurface的封装
     */
    public PlayerGLManager.SurfaceWrapper getInputSurface();

    /**
     * 释放一个InputSurface
     */
    public void returnSurface(int streamId);

    public void setVideoFilter(VideoFilter filter);

    public void processImages(String contentUrl, int angle);

    public void renderFrame(FrameInfo frame, int streamId, boolean render);
}
