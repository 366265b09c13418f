/*
 * Holds the video export encoding settings read through Gson: a CRF value and a soft-encoder
 * bitrate for each of three cases (common, high H.264 and local), each field keyed by the matching
 * public key constant.
 */
package com.template.edit.videoeditor.export;

import com.google.gson.annotations.SerializedName;

/**
 * 视频编辑配置 CRF
 *
 */
public class ExportConfig {

    //软编码清晰度，CRF方式
    public static final String KEY_CRF_COMMON = "crfCommon";
    public static final String KEY_CRF_FOR_HIGH_H264 = "crfForHighH264";
    public static final String KEY_CRF_FOR_LOCAL = "crfForLocal";
    //软编码码率
    public static final String KEY_SOFT_BITRATE_COMMON = "softEncBitRateCommon";
    public static final String KEY_SOFT_BITRATE_FOR_HIGH_H264 = "softEncBitRateForHighH264";
    public static final String KEY_SOFT_BITRATE_FOR_LOCAL = "softEncBitRateForLocal";


    /**
     * Gson builds this class through its no-argument constructor, so a key missing from the JSON
     * leaves the default of 18 or 2500 in place.
     */
    @SerializedName(KEY_CRF_COMMON)
    public int crfCommon = 18;

    @SerializedName(KEY_CRF_FOR_HIGH_H264)
    public int crfForHighH264 = 18;

    @SerializedName(KEY_CRF_FOR_LOCAL)
    public int crfForLocal = 18;

    @SerializedName(KEY_SOFT_BITRATE_COMMON)
    public int softEncBitRateCommon = 2500;

    @SerializedName(KEY_SOFT_BITRATE_FOR_HIGH_H264)
    public int softEncBitRateForHighH264 = 2500;

    @SerializedName(KEY_SOFT_BITRATE_FOR_LOCAL)
    public int softEncBitRateForLocal = 2500;

}
