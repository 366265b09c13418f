package com.zalsaza.api.common;

/**
 * Kind of a media sample.
 */
public enum SampleType {
    AUDIO,
    VIDEO
}
