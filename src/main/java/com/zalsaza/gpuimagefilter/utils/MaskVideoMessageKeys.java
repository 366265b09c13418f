package com.zalsaza.gpuimagefilter.utils;

/**
 * JSON keys of the messages the mask video effects send.
 */
public class MaskVideoMessageKeys {
    public static final String KEY_PATH = "path";
}
