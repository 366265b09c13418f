package com.zalsaza.api.config;

/**
 * Aspect ratio of the camera preview and the recording.
 */
public enum AspectRatioType {
    ASPECT_RATIO_4_3,
    ASPECT_RATIO_16_9,
    ASPECT_RATIO_1_1,
    ASPECT_RATIO_OTHER
}
