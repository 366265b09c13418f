package com.zalsaza.api.transcode;

/**
 * What a probe found in a media file: picture size and rotation, duration in seconds, bit
 * rate, frame rate and the codec names ("h264", "aac" ...); empty names when a stream is
 * missing.
 */
public class MediaInfo {
    public int width;
    public int height;
    public int rotation;
    public double duration;
    public long bitRate;
    public float frameRate;
    public String videoCodecName = "";
    public String audioCodecName = "";
}
