/*
 * Entry point for callers: crop-type codes matching VideoCropActivity, builders that start a
 * CropConfig bound to an Activity or Fragment, and a helper for reading the crop screen's result.
 */
package com.template.util.videocropper;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * 提供裁剪功能的类
 */
public class VideoCropperAPI {
    public static final int REQUEST_CODE = 7563;

    // 裁剪类型
    public static final int CROP_TYPE_NONE = 0;
    public static final int CROP_TYPE_SIZE = 1;
    public static final int CROP_TYPE_RATIO = 2;
    public static final int CROP_TYPE_RATIO_SIZE = 3;
    public static final int CROP_TYPE_FREE = 4;

    /**
     * The Activity or Fragment given here is the screen that receives the crop result.
     */
    public static CropConfig.Builder with(Activity activity) {
        return new CropConfig.Builder(activity);
    }

    public static CropConfig.Builder with(Fragment fragment) {
        return new CropConfig.Builder(fragment);
    }

    /**
     * 解析剪切界面返回的结果
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 返回数据
     * @return 结果码
     */
    public static int parseVideoCropperResult(final int requestCode, final int resultCode, final Intent data) {
            // Returns resultCode unchanged; requestCode and data are not read.
            return resultCode;
    }
}
