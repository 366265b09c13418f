package com.zalsaza.gpuimagefilter.utils;

/**
 * Keys of the message map a screen hands to an effect, the same as FilterKeys'.
 */
public class FilterJSonKey {
    public static final String KEY_DATA_DETECTION = FilterKeys.dataDetection;
    public static final String KEY_FILTER_MESSAGE_PTSMS = FilterKeys.filterMessagePtsms;
    public static final String KEY_FILTER_MESSAGE = FilterKeys.filterMessage;
}
