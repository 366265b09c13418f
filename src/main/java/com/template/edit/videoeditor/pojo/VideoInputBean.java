/*
 * Gson model of a video-editing input, mapping snake_case JSON keys onto fields. It carries an
 * image path, a video path, a single effect and a list of effects, plus a nested music object. The
 * nested classes split the music into an original-track volume and a background track with its own
 * path and volume.
 */
package com.template.edit.videoeditor.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class VideoInputBean implements Serializable {
    @SerializedName("video_music")
    public VideoMusicBean mVideoMusic;
    @SerializedName("image_path")
    public String mImagePath;

    @SerializedName("multi_video_effect")
    public List<String> mMultiVideoEffect;
    @SerializedName("video_effect")
    public String mVideoEffect;
    @SerializedName("video_path")
    public String mVideoPath;

    public static class OriginalMusicBean implements Serializable {
        @SerializedName("vol")
        public int vol;

    }

    public static class BgMusicBean implements Serializable {
        @SerializedName("path")
        public String path;
        @SerializedName("vol")
        public int vol;

    }

    /**
     * Groups the original-audio volume and the background-music settings under the video_music
     * key.
     */
    public static class VideoMusicBean implements Serializable {
        @SerializedName("original_music")
        public OriginalMusicBean mOriginalMusic;
        @SerializedName("bg_music")
        public BgMusicBean mBgMusic;
    }
}
