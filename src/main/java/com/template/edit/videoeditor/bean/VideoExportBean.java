package com.template.edit.videoeditor.bean;

import android.support.annotation.NonNull;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * Desc 视频导出参数
 */
public class VideoExportBean implements Serializable {
    public String filter = ""; // 滤镜
    public String dstPath = ""; // 输出路径
    public int videoDuration; // 合成视频截取时间
    public int videoBitrate; // 码率, 不大于0时使用默认码率

    public int mWatermark = 0; // 是否加水印
    @NonNull
    public List<Integer> mWatermarkEffectIds = Collections.emptyList(); // 加水印时使用的特效Id
    public String mMagicAudioFilePath = "";

    public VideoEditBean videoEditBean;// 视频信息bean

    /**
     * Inserts "_export" before the last extension. For example, "a/b.mp4" becomes
     * "a/b_export.mp4". The path needs a "." in it.
     */
    private String genExportPath(String rootDir) {
        String suffix = rootDir.substring(rootDir.lastIndexOf("."));
        return rootDir.replace(suffix, "_export" + suffix);
    }

    /**
     * A bitrate of 0 or less falls back to the default of 1200.
     */
    public int getVideoBitrate() {
        if (videoBitrate > 0) {
            return videoBitrate;
        } else {
            return 1200;
        }
    }

    public void setVideoBitrate(int bitrate) {
        this.videoBitrate = bitrate;
    }

    @Override
    public String toString() {
        return "VideoExportBean{" +
                "filter=" + filter +
                ", dstPath=" + dstPath +
                ", videoBitrate=" + videoBitrate +
                '}';
    }
}
