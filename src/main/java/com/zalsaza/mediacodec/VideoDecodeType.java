package com.zalsaza.mediacodec;

/**
 * How a video is decoded.
 */
public enum VideoDecodeType {
    HARD_DECODE,
    FFMPEG_DECODE
}
