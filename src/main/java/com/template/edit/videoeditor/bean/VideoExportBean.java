package com.template.edit.videoeditor.bean;

import android.support.annotation.NonNull;

import com.template.edit.videoeditor.pojo.MaterialItem;
import com.zalsaza.gpuimagefilter.base.PlayerFilterSessionWrapper;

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

    /**
     * Builds the export of a photo-theme material (ThemeMaterialActivity): the source is the
     * material's video in its unpacked folder and the output goes beside it (genExportPath). The
     * bean has no field for the preview flag or the export type, so the builder does not keep them.
     */
    public static class Builder {
        private final VideoExportBean bean = new VideoExportBean();
        private MaterialItem material;
        private String materialPath = "";
        private String musicPath;

        public Builder setFilter(PlayerFilterSessionWrapper filter) {
            bean.filter = filter.getFilterConfig();
            return this;
        }

        public Builder setMaterial(MaterialItem material) {
            this.material = material;
            return this;
        }

        public Builder setPreview(int preview) {
            return this;
        }

        public Builder setExportType(int exportType) {
            return this;
        }

        public Builder setMaterialPath(String materialPath) {
            this.materialPath = materialPath;
            return this;
        }

        /** The preview's mixed audio; the export prefers it to the background music. */
        public Builder setAudio(String audioPath) {
            bean.mMagicAudioFilePath = audioPath;
            return this;
        }

        /** The background music. */
        public Builder setPath(String musicPath) {
            this.musicPath = musicPath;
            return this;
        }

        public Builder setWatermark(int watermark) {
            bean.mWatermark = watermark;
            return this;
        }

        /** Throws NullPointerException when no material or no video input was given. */
        public VideoExportBean build() {
            VideoEditBean editBean = new VideoEditBean();
            editBean.mSrcVideoPath = materialPath + material.videoInput.mVideoPath;
            editBean.mBgMusicPath = musicPath;
            bean.videoEditBean = editBean;
            bean.dstPath = bean.genExportPath(editBean.mSrcVideoPath);
            return bean;
        }
    }
}
