/*
 * Plain mutable holder for one transition: its start and end time, its type and its video path.
 */
package com.zalsaza.api.common;

public class TransitionConfig {

    /**
     * 转场开始时间
     */
    public float startTime;

    /**
     * 转场结束时间
     */
    public float endTime;

    /**
     * 转场的类型
     */
    public TransitionType type;

    /**
     * 转场视频路径
     */
    public String mVideoPath;
}
