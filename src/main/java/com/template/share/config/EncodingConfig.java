package com.template.share.config;

import com.google.gson.annotations.SerializedName;

/**
 * Gson fills fields by their serialized names; any field missing from the JSON keeps its default
 * here: CRF 18, bit rate 2500.
 */
public class EncodingConfig {
    /**
     * CRF for high bit rate h264
     */
    @SerializedName("crfForHighH264")
    public int crfForHighH264 = 18;

    /**
     * CRF for common videos
     */
    @SerializedName("crfCommon")
    public int crfCommon = 18;

    /**
     * CRF for locally composed videos
     */
    @SerializedName("crfForLocal")
    public int crfForLocal = 18;

    /**
     * 输出视频码率，用于软编码，常规视频场景
     */
    @SerializedName("softEncBitRateCommon")
    public int softEncBitRateCommon = 2500;

    /**
     * 输出视频码率，用于软编码，高码率h264场景
     */
    @SerializedName("softEncBitRateForHighH264")
    public int softEncBitRateForHighH264 = 2500;

    /**
     * 本地合成视频输出码率，软编码使用
     */
    @SerializedName("softEncBitRateForLocal")
    public int softEncBitRateForLocal = 2500;

}
