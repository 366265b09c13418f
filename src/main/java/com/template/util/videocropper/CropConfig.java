/*
 * Holds the settings for one video crop job and launches the crop screen with them. Callers fill a
 * Builder through chained setters, then call open(), which copies the builder's values into an
 * unchangeable CropConfig and hands it, with a request code, to VideoCropActivity from either the
 * host Activity or Fragment. The config keeps only primitives and Strings, so it can be
 * serialized, while the host and the request code stay on the builder.
 */
package com.template.util.videocropper;

import android.app.Activity;
import android.support.v4.app.Fragment;

import java.io.Serializable;

/**
 * 视频裁剪配置项
 */
public class CropConfig implements Serializable {

    private String inputVideoPath;//输入文件路径
    private String outputVideoPath;//输出文件路径
    private long outputVideoDurationMs;//输出视频时长 ms
    private long outputStartTimeMs;//输出视频开始时刻 ms
    private int cropType;//裁剪类型
    private int outputVideoWidth;//输出视频宽
    private int outputVideoHeight;//输出视频高
    private int outputBitrate;//输出比特率
    /**
     * Copied from the builder, where it defaults to true when setFixProgress is never called.
     */
    private boolean fixProgress;

    /**
     * Private, so instances come only from Builder.open(); each value is copied once here and
     * never changed, since the class has no setters. The builder's requestCode, activity and
     * fragment are not copied, which keeps the Activity and Fragment out of the serialized config.
     */
    private CropConfig(Builder builder) {
        inputVideoPath = builder.inputVideoPath;
        outputVideoPath = builder.outputVideoPath;
        outputVideoDurationMs = builder.outputVideoDurationMs;
        outputVideoWidth = builder.outputVideoWidth;
        outputVideoHeight = builder.outputVideoHeight;
        cropType = builder.cropType;
        outputBitrate = builder.outputBitrate;
        fixProgress = builder.fixProgress;
        outputStartTimeMs = builder.outputStartTimeMs;
    }


    /**
     * 输入文件路径
     */
    public String getInputVideoPath() {
        return inputVideoPath;
    }

    /**
     * 输出文件路径
     */
    public String getOutputVideoPath() {
        return outputVideoPath;
    }

    /**
     * 输出视频时长 ms
     */
    public long getOutputVideoDurationMs() {
        return outputVideoDurationMs;
    }

    /**
     * 输出视频宽
     */
    public int getOutputVideoWidth() {
        return outputVideoWidth;
    }

    /**
     * 输出视频高
     */
    public int getOutputVideoHeight() {
        return outputVideoHeight;
    }

    /**
     * 视频裁剪类型
     */
    public int getCropType() {
        return cropType;
    }

    /**
     * 输出视频比特率
     */
    public int getOutputBitrate() {
        return outputBitrate;
    }

    public boolean isFixProgress() {
        return fixProgress;
    }

    public long getOutputStartTimeMs() {
        return outputStartTimeMs;
    }

    public static class Builder {

        private String inputVideoPath;
        private String outputVideoPath;
        private long outputVideoDurationMs;
        private int outputVideoWidth;
        private int outputVideoHeight;
        private int cropType;
        private int outputBitrate;
        /**
         * Used as the startActivityForResult request code unless setRequestCode replaces it before
         * open().
         */
        private int requestCode = 7563;//请求code
        private boolean fixProgress = true;
        private long outputStartTimeMs;
        private Activity activity;
        private Fragment fragment;

        /**
         * Package-private, so only code in this package creates builders; each constructor sets
         * one host and leaves the other null.
         */
        Builder(Activity activity) {
            this.activity = activity;
        }

        Builder(Fragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Builds the config from the builder's current values, so every setter must run before
         * this call. The Activity host is tried first; if both hosts are null, nothing is launched
         * and no error is raised. Calling open twice launches the screen twice, each time with its
         * own config copy.
         */
        public void open() {
            CropConfig config = new CropConfig(this);
            if (activity != null) {
                VideoCropActivity.startActivityForResult(activity, config, requestCode);
            } else if (fragment != null) {
                VideoCropActivity.startActivityForResult(fragment, config, requestCode);
            }
        }

        /**
         * 输入文件路径
         */
        public Builder setInputVideoPath(String inputVideoPath) {
            this.inputVideoPath = inputVideoPath;
            return this;
        }

        /**
         * 输出文件路径
         */
        public Builder setOutputVideoPath(String outputVideoPath) {
            this.outputVideoPath = outputVideoPath;
            return this;
        }

        /**
         * 输出视频时长 millis毫秒
         */
        public Builder setOutputVideoDuration(long outputVideoDurationMs) {
            this.outputVideoDurationMs = outputVideoDurationMs;
            return this;
        }


        /**
         * 输出视频宽高
         */
        public Builder setOutputVideoSize(final int width, final int height) {
            // Width and height are always set together; until this is called, both stay 0.
            this.outputVideoWidth = width;
            this.outputVideoHeight = height;
            return this;
        }

        /**
         * 视频裁剪类型
         */
        public Builder setCropType(int cropType) {
            this.cropType = cropType;
            return this;
        }

        /**
         * 输出视频比特率
         */
        public Builder setOutputBitrate(int outputBitrate) {
            this.outputBitrate = outputBitrate;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Builder setFixProgress(boolean fixProgress) {
            this.fixProgress = fixProgress;
            return this;
        }

        /**
         * 输出视频开始时间 ms
         */
        public Builder setOutputStartTimeMs(long outputStartTimeMillis) {
            this.outputStartTimeMs = outputStartTimeMillis;
            return this;
        }
    }
}
