/*
 * Plain holder for one input video's path, time range, audio flag and size; getCompositorJson
 * reads only filePath.
 */
package com.template.edit.videoeditor.bean;

import java.io.Serializable;

/**
 * Desc 编辑视频信息
 */
public class VideoUIInfoConfig implements Serializable {
    public String filePath;
    public long beginTime;
    public long endTime;
    public boolean audioEnable;
    public int width;
    public int height;
}
