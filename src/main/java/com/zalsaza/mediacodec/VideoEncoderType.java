package com.zalsaza.mediacodec;

/**
 * How a video is encoded.
 */
public enum VideoEncoderType {
    HARD_ENCODER_H264,
    SOFT_ENCODER_X264
}
