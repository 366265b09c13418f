/*
 * Describes a chosen song, with its name, path, cover image URL and lyric URL, and optionally the
 * clipped output path and clip start time. It is Serializable so it can be passed as a whole.
 */
package com.template.edit.videoeditor.media;

import java.io.Serializable;

public class MusicBean implements Serializable {
    public String name;
    public String path;
    public String imgUrl; //图片封面地址
    public String lyricUrl; //歌词文件
    public String clipPath; //裁剪后地址
    public int clipStartTime;

    /**
     * This constructor leaves clipPath null and clipStartTime 0; use the six-argument form once a
     * clip exists.
     */
    public MusicBean(String name, String path, String imgUrl, String lyricUrl) {
        this.name = name;
        this.path = path;
        this.imgUrl = imgUrl;
        this.lyricUrl = lyricUrl;
    }

    public MusicBean(String name, String path, String imgUrl, String lyricUrl, String clipPath, int clipStartTime) {
        this.name = name;
        this.path = path;
        this.imgUrl = imgUrl;
        this.lyricUrl = lyricUrl;
        this.clipPath = clipPath;
        this.clipStartTime = clipStartTime;
    }

    @Override
    public String toString() {
        return "MusicBean{" +
                "name='" + name + '\'' +
                ", path='" + path + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", clipPath='" + clipPath + '\'' +
                ", clipStartTime=" + clipStartTime +
                '}';
    }
}
