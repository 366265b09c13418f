/*
 * Plain holder for one clip: source path, start and end times, and an audio flag.
 */
package com.template.edit.videoeditor.bean;

/**
 * Desc 用于保存视频裁剪参数
 */
public class VideoClip {
    public String videoPath;
    public long startTime;
    public long endTime;
    public boolean audioEnable;
}
