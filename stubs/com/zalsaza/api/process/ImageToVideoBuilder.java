package com.zalsaza.api.process;

import android.content.Context;

import com.zalsaza.api.config.ImageClip;
import com.zalsaza.mediarecord.MediaBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the engine's image-to-video encoder (native ffmpeg, which no registry serves):
 * the clips become one ffmpeg command, which cannot run here, so the listener hears onError.
 */
public class ImageToVideoBuilder extends MediaBase {
    private final List<ImageClip> mClips = new ArrayList<>();
    private float mFrameRate = 30f;
    private int mWidth;
    private int mHeight;
    private String mOutputFile;

    public ImageToVideoBuilder(Context context) {
    }

    public void setFrameRate(float frameRate) {
        mFrameRate = frameRate;
    }

    public void setImageClips(List<ImageClip> clips) {
        mClips.clear();
        mClips.addAll(clips);
    }

    public void setOutputSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public void setOutputFile(String path) {
        mOutputFile = path;
    }

    public boolean execute() {
        StringBuilder cmd = new StringBuilder("ffmpeg -y");
        for (ImageClip clip : mClips) {
            cmd.append(" -loop 1 -t ").append(clip.mDuration).append(" -i \"").append(clip.mImagePath).append('"');
        }
        cmd.append(" -r ").append(mFrameRate).append(" -s ").append(mWidth).append('x').append(mHeight)
                .append(" \"").append(mOutputFile).append('"');
        return executeCmd(cmd.toString());
    }
}
