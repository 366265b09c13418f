/*
 * Holds encoder, preview and capture settings as static fields shared by all config objects, plus
 * per-object fields that the resolution subclasses overwrite. Each subclass constructor runs this
 * constructor first, so its six statics are reset before the subclass makes its changes, and any
 * value assigned to them earlier is lost.
 */
package com.zalsaza.api.config;

import com.zalsaza.mediacodec.VideoEncoderType;

public class BaseEncodeConfig {
    public static int sFocusMode;
    public static int sExposureMode;
    public static int sWhiteBalanceMode;
    public static int sBufferSize;
    //最低fps
    public static int sMinFps;
    //最高fps
    public static int sMaxFps;
    //是否开启硬编码开关
    public static boolean sHardwareEnabled = false;
    /**
     * Like the other statics with initializers, this is set once at class load and is not touched
     * by construction, so a change to it outlives new config objects.
     */
    public static boolean sSoftwareFallback = false;
    //是否开启防抖
    public static boolean sStabilizationEnabled = true;
    //是否开启native log
    public static boolean sDebugLog = false;
    //是否开启反转摄像头
    public static boolean sReverseCamera = false;
    public static int sCameraId = 0;
    //是否开启AF
    public static boolean sAutoFocusEnabled = true;
    public static boolean mUseNativeWindow = false;

    /**
     * Per-instance defaults that subclasses replace only in part; the rest keep these values, e.g.
     * LowResolutionConfig keeps mCaptureWidth 720.
     */
    public int mPreviewWidth = 720;
    public int mPreviewHeight = 1280;
    public int mEncodeWidth = 540;
    public int mEncodeHeight = 960;
    public int mCaptureWidth = 720;
    public int mCaptureHeight = 960;


    public int mOutputWidth = 720;
    public int mOutputHeight = 960;
    public int mVideoBitrate = 12000000;//recordbitrate
    public int mFrameRate = 30;
    public int mGopSize = 1;
    public VideoEncoderType mEncoderType = VideoEncoderType.HARD_ENCODER_H264;
    public int mKeyFrameInterval = 15;
    public int mMinBitrate = 2500000;
    public int mMaxBitrate = 3500000;
    public String mProfile = "high";
    public String mBitrateLabel = "5M";
    public int mPreviewFps = 30;
    public int mRecordFps = 30;
    public int mExportFps = 30;
    public int mAudioBitrate = 24000000;
	public int mSourceWidth = 540;
	public int mSourceHeight = 960;
	public int mThumbWidth;
	public int mThumbHeight;
	public String mX264Preset = "superfast";
	public int mRotation = 90;

    // The shared static settings are (re)assigned on every construction
    public BaseEncodeConfig() {
        sFocusMode = 1;
        sExposureMode = 2;
        sWhiteBalanceMode = 3;
        sBufferSize = 8388608;
        sMinFps = 15;
        sMaxFps = 60;
    }
}
