/*
 * Carries the data a template uses to compose a video: background music with its volume and start
 * offset, the source video and its duration, audio ids to mix, face-mesh and effect-mapping
 * settings, face-detect and filter parameter files, and the transition config. VideoPlayInfo says
 * whether playback uses a list of clips or one merged video described by a MaskConfig. toString
 * prints most fields for logging.
 */
package com.template.edit.videoeditor.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 模板合成视频时使用到的数据Bean
 */
public class VideoEditBean implements Serializable {
    public String mBgMusicPath; // 背景音乐
    public float mBgMusicVolRate = 1.f; // 背景音乐的音量比例
    public float mBgVideoVolRate = 1.f; // 背景视频的音量比例
    public int mBgMusicStartTime = 0; // 背景音乐截取时间
    public String mSrcVideoPath; // 输入视频路径
    /**
     * -1 is the value before a duration is set.
     */
    public long mVideoDuration = -1; // 输入的视频时长
    /**
     * Unlike the other lists, this one starts null, so readers must check it.
     */
    public ArrayList<Integer> mMagicAudioIds;   // 需要加入视频中混音的音频资源索引列表
    /**
     * Final, so the same VideoPlayInfo lasts for the bean's life; reset it with clear() instead of
     * replacing it.
     */
    public final VideoPlayInfo mVideoPlayInfo = new VideoPlayInfo();
    public boolean needModeling = false;
    public AvatarInfo facemeshConfig = null;

    public boolean useEffectMapping = false;
    public List<MultiMappingModel> multiMapping = new ArrayList<>();

    public String faceDetectFile = "";//人脸框文件
    public List<String> faceDetectFiles = new ArrayList<>();
    @Deprecated
    public String randomFilterParam = "";//参数
    public List<String> randomFilterParams = new ArrayList<>();
    /**
     * Starts as an empty VideoTransitionBean, whose getCompositorJson builds the compositor config
     * string.
     */
    public VideoTransitionBean videoConfig = new VideoTransitionBean();
    public boolean needFrequency = false;//是否需要生成频谱图，false:不生成

    @Override
    public String toString() {
        // facemeshConfig is the one field not printed.
        return "VideoEditBean{" +
                "mBgMusicPath='" + mBgMusicPath + '\'' +
                ", mBgMusicVolRate=" + mBgMusicVolRate +
                ", mBgVideoVolRate=" + mBgVideoVolRate +
                ", mBgMusicStartTime=" + mBgMusicStartTime +
                ", mSrcVideoPath='" + mSrcVideoPath + '\'' +
                ", mVideoDuration=" + mVideoDuration +
                ", mMagicAudioIds=" + mMagicAudioIds +
                ", mVideoPlayInfo=" + mVideoPlayInfo +
                ", needModeling=" + needModeling +
                ", useEffectMapping=" + useEffectMapping +
                ", multiMapping=" + multiMapping +
                ", faceDetectFile='" + faceDetectFile + '\'' +
                ", faceDetectFiles=" + faceDetectFiles +
                ", randomFilterParam='" + randomFilterParam + '\'' +
                ", randomFilterParams=" + randomFilterParams +
                ", videoConfig=" + videoConfig +
                ", needFrequency=" + needFrequency +
                '}';
    }

    public enum VideoType {
        /**
         * MERGED_VIDEO and TRANSITION_VIDEO both carry number 1, so number() alone cannot tell
         * them apart; NO_FOUND carries 99.
         */
        VIDEO_LIST(0), MERGED_VIDEO(1), TRANSITION_VIDEO(1), NO_FOUND(99);
        private int number;

        VideoType(int number) {
            this.number = number;
        }

        public int number() {
            return number;
        }
    }

    /**
     * 视频播放信息
     */
    public static class VideoPlayInfo implements Serializable {
        /**
         * Defaults to VIDEO_LIST, which is also the state clear() restores.
         */
        public VideoType type = VideoType.VIDEO_LIST;
        public List<VideoClip> videoList = new ArrayList<>();
        /**
         * Null by default and again after clear().
         */
        public MaskConfig mergedVideo = null;

        /**
         * Empties the clip list in place, drops the merged video and restores VIDEO_LIST, which
         * returns the object to its newly built state.
         */
        public void clear() {
            videoList.clear();
            mergedVideo = null;
            type = VideoType.VIDEO_LIST;
        }
    }



    public static class MultiMappingModel implements Serializable {
        public int imageCount;
        public int videoCount;
        public String effectPath;

        @Override
        public String toString() {
            return "MultiMappingModel{" +
                    "imageCount=" + imageCount +
                    ", videoCount=" + videoCount +
                    ", effectPath='" + effectPath + '\'' +
                    '}';
        }
    }

    public static class AvatarInfo implements Serializable {
        public String avatarImagePath = "";
        public String avatarOutputFile = "";
        public String avatarModelPath = "";
    }

}
