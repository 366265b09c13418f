package com.zalsaza.api.process;

import android.content.Context;

import com.zalsaza.filter.VideoFilter;
import com.zalsaza.mediarecord.MediaBase;

/**
 * Stand-in for the engine's re-encoding export (native encoder, which no registry serves): the
 * export becomes an ffmpeg command with the quality settings, which cannot run here, so the
 * listener hears onError.
 */
public class VideoExport extends MediaBase {
    private final String mSrcPath;
    private final String mDstPath;
    private int mCrf = 23;
    private float mBitrateMbps;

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

    public boolean export() {
        return executeCmd("ffmpeg -y -i \"" + mSrcPath + "\" -crf " + mCrf
                + (mBitrateMbps > 0 ? " -maxrate " + mBitrateMbps + "M" : "") + " \"" + mDstPath + "\"");
    }
}
