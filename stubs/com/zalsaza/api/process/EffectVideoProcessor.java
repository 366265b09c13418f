package com.zalsaza.api.process;

import android.content.Context;

import com.zalsaza.filter.VideoFilter;
import com.zalsaza.gpuimagefilter.base.PlayerFilterSessionWrapper;
import com.zalsaza.mediarecord.MediaBase;

/**
 * Stand-in for the engine's effect renderer (it renders a background video through the GL
 * effects into a new video; GL and the native encoder are not here): the effects are set up
 * in a real filter session, but rendering cannot run, so the listener hears onError.
 */
public class EffectVideoProcessor extends MediaBase {
    private final String mInputPath;
    private final String mOutputPath;
    private final PlayerFilterSessionWrapper mFilterManager = new PlayerFilterSessionWrapper();
    private int mFrameRate = 30;
    private float mDuration;

    public EffectVideoProcessor(Context context, String inputPath, String outputPath, VideoFilter filter) {
        mInputPath = inputPath;
        mOutputPath = outputPath;
    }

    public PlayerFilterSessionWrapper getFilterManager() {
        return mFilterManager;
    }

    public void setFrameRate(int frameRate) {
        mFrameRate = frameRate;
    }

    /**
     * @param duration seconds
     */
    public void setDuration(float duration) {
        mDuration = duration;
    }

    public float getDuration() {
        return mDuration;
    }

    public boolean start() {
        return executeCmd("render effects of session " + mFilterManager.getSessionId() + " over \"" + mInputPath
                + "\" for " + mDuration + "s at " + mFrameRate + " fps to \"" + mOutputPath + "\"");
    }
}
