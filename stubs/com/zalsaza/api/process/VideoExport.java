package com.zalsaza.api.process;

import android.content.Context;

import com.zalsaza.filter.VideoFilter;
import com.zalsaza.gpuimagefilter.filter.FilterEffectManager;
import com.zalsaza.mediarecord.MediaBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the engine's re-encoding export (native encoder, which no registry serves): the
 * export becomes an ffmpeg command with the quality settings and the output ratio (a centre
 * crop), run through FfmpegRunner on a thread of its own; the listener hears its progress, then
 * onEnd or onError. The effect session (watermark, blur) is kept but not drawn.
 */
public class VideoExport extends MediaBase {
    private final String mSrcPath;
    private final String mDstPath;
    private int mCrf = 23;
    private float mBitrateMbps;
    private float mOutputRatio;
    private final EffectSession mFilterSession = new EffectSession();

    public VideoExport(Context context, String srcPath, String dstPath, VideoFilter filter) {
        mSrcPath = srcPath;
        mDstPath = dstPath;
    }

    public void setCrf(int crf) {
        mCrf = crf;
    }

    /**
     * @param bitrateMbps the target rate in Mbit/s
     */
    public void setBitrate(float bitrateMbps) {
        mBitrateMbps = bitrateMbps;
    }

    /** The effects applied while exporting. */
    public EffectSession getFilterSession() {
        return mFilterSession;
    }

    /** The output's width / height ratio; 0 keeps the source's. */
    public void setOutputRatio(float ratio) {
        mOutputRatio = ratio;
    }

    /** Starts the export; it reports through the listener. */
    public boolean export() {
        String crop = "trunc(min(iw\\,ih*" + mOutputRatio + ")/2)*2:trunc(min(ih\\,iw/" + mOutputRatio + ")/2)*2";
        String cmd = "ffmpeg -y -i \"" + mSrcPath + "\" -crf " + mCrf
                + (mBitrateMbps > 0 ? " -maxrate " + mBitrateMbps + "M" : "")
                + (mOutputRatio > 0 ? " -vf crop=" + crop : "") + " \"" + mDstPath + "\"";
        new Thread(() -> executeCmd(cmd), "VideoExport").start();
        return true;
    }

    /** The export's effect session; effect packages are kept with their intensity. */
    public static class EffectSession extends FilterEffectManager {
        private final List<String> effectPaths = new ArrayList<>();
        private final List<Float> intensities = new ArrayList<>();

        /** Adds the effect package (an .ofeffect file) at effectPath; returns its index. */
        public int addEffect(String effectPath, float intensity) {
            effectPaths.add(effectPath);
            intensities.add(intensity);
            return effectPaths.size() - 1;
        }
    }
}
