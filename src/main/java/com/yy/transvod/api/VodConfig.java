/*
 * Holds process-wide video-on-demand player settings in one lazily created instance whose fields
 * are atomics, so values set on one thread are read consistently on others. Typed setters reject
 * out-of-range codes with a RuntimeException and return the previous value, while setDynamicParam
 * applies overrides from a JSON string. Readers such as getVideoCodecType combine the stored value
 * with the caller's channel type.
 */
package com.yy.transvod.api;

import android.os.Environment;

import com.yy.transvod.transvod.TransVodMgr;
import com.yy.transvod.utils.TLog;
import com.yy.transvod.utils.YYConfig;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public final class VodConfig {
    private static final String vodPlayerVideoCacheMap = "video_cache";
    private static final int cacheFilesMaxCount = 20;

    public static final boolean sOpenOptimize = true;

    /**
     * Codec codes: only 1 and 2 are accepted; video starts at 1, audio at 2.
     */
    private AtomicInteger mVideoCodecType = new AtomicInteger(1);
    private AtomicInteger mAudioCodecType = new AtomicInteger(2);
    private AtomicBoolean mIsIttiamH265Decode = new AtomicBoolean(true);
    private AtomicInteger mDisplayMode = new AtomicInteger(0);
    private AtomicInteger mRotateMode = new AtomicInteger(0);
    private AtomicInteger mOrientateMode = new AtomicInteger(0);
    private AtomicInteger mForceFrameAlignment = new AtomicInteger(0);
    private String mCacheDirectory;
    private static String TAG = "VodConfig";

    private static volatile VodConfig singleton;

    private VodConfig() {
        // Default cache path is the yy_video folder under external storage, replaceable via
        // setCacheDir.
        mCacheDirectory = Environment.getExternalStorageDirectory().getPath() + "/yy_video/";
    }

    public static VodConfig getInstance() {
        if (singleton == null) {
            // Creation is locked on TransVodMgr's class object, not this class, so it shares that
            // monitor with any code synchronizing there.
            synchronized (TransVodMgr.class) {
                if (singleton == null) {
                    singleton = new VodConfig();
                }
            }
        }
        return singleton;
    }

    public int setCodecType(boolean isVideo, int codecType) {
        TLog.info(this,"zhangsan setCodecType isVideo = "+isVideo+", type = "+codecType);
        if (codecType != 1 && codecType != 2)
            throw new RuntimeException(TAG + ".setCodecType(). unsupported codecType:" + codecType);
        AtomicInteger mCodeType = null;
        if (isVideo) {
            mCodeType = mVideoCodecType;
        } else {
            mCodeType = mAudioCodecType;
        }
        // getAndSet lets callers restore the old code later: setting video to 2 when it held 1
        // returns 1.
        return mCodeType.getAndSet(codecType);
    }

    public void setIttiamH265DecodeEnable(boolean enable) {
        mIsIttiamH265Decode.set(enable);
    }

    /**
     * Channel 2000 uses the stored video code, 2002 always gets 2, and any other channel gets 1;
     * e.g. with stored 2, channel 2001 yields 1.
     */
    public int getVideoCodecType(int channelType) {
        int type = 1;
        if (channelType == 2000) {
            type = mVideoCodecType.get();
        }
        if (channelType == 2002) {
           type = 2;
        }
        return type;
    }

    public int getAudioCodecType() {
        return mAudioCodecType.get();
    }

    public boolean isIttiamH265Decode() {
        return mIsIttiamH265Decode.get();
    }

    public int setDisplayMode(int displayMode) {
        if (displayMode < 0 || displayMode > 2)
            throw new RuntimeException(TAG + ".setDisplayMode(). unsupported displayMode:" + displayMode);
        return mDisplayMode.getAndSet(displayMode);
    }

    public int getDisplayMode() {
        return mDisplayMode.get();
    }

    public int setRotateMode(int rotateMode) {
        if (rotateMode < 0 || rotateMode > 3)
            throw new RuntimeException(TAG + ".setRotateMode(). unsupported rotateMode:" + rotateMode);
        return mRotateMode.getAndSet(rotateMode);
    }

    public int getRotateMode() {
        return mRotateMode.get();
    }

    public int setOrientateMode(int orientateMode) {
        if (orientateMode < 0 || orientateMode > 1)
            throw new RuntimeException(TAG + ".setOrientateMode(). unsupported orientateMode:" + orientateMode);
        return mOrientateMode.getAndSet(orientateMode);
    }

    public int getOrientateMode() {
        return mOrientateMode.get();
    }

    public int getFrameAlignment() {
        return mForceFrameAlignment.get();
    }

    public String getCacheDir() {
        return mCacheDirectory;
    }

    public void setCacheDir(String cacheDir) {
        // new String copies the text; a null argument throws NullPointerException here.
        mCacheDirectory = new String(cacheDir);
    }

    public void setDynamicParam(String params) {
        TLog.info(this,"zhangsan setDynamicParam = "+params);
        // Null or empty input leaves every setting unchanged.
        if (params == null || params.length() <= 0)
            return;

        try {
            JSONObject jsonObject = new JSONObject(params);
            if (!jsonObject.isNull("log-level")) {
                new TransVodMgr();
                TLog.setLevel(jsonObject.optInt("log-level"));
            }

            if (!jsonObject.isNull("unregister") && jsonObject.optBoolean("unregister")) {
                TLog.registerLogger(null);
            }

            // Soft and hard H.264 flags both write the video code; hard is checked second, so if
            // both are 1 the code ends at 1.
            if (!jsonObject.isNull("soft-h264-decode") && jsonObject.optInt("soft-h264-decode") == 1) {
                mVideoCodecType.set(2);
            }

            if (!jsonObject.isNull("hard-h264-decode") && jsonObject.optInt("hard-h264-decode") == 1) {
                mVideoCodecType.set(1);
            }

            // Setting this flag to 1 turns off the Ittiam H.265 decoder flag; 0 or absent leaves
            // it as is.
            if (!jsonObject.isNull("hard-h265-decode") && jsonObject.optInt("hard-h265-decode") == 1) {
                mIsIttiamH265Decode.set(false);
            }

            // Any non-null value is stored, with optInt giving 0 if it is not numeric.
            if (!jsonObject.isNull("frame-alignment")) {
                mForceFrameAlignment.set(jsonObject.optInt("frame-alignment"));
            }
        } catch (JSONException e) {
            TLog.error(this, "fail to parse dynamic params. " + params);
        }
    }

    public void setYyVersion(String version) {
        YYConfig.setYyVersion(version);
    }

    public int getCacheFilesMaxCount() {
        return cacheFilesMaxCount;
    }

    public String getCacheMap() {
        return vodPlayerVideoCacheMap;
    }
}
