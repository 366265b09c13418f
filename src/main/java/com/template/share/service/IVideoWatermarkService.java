/*
 * Declares the contract for producing watermarked copies of an edited video and saving results to
 * DCIM. init takes the original file, the edited file and a safe time value, the export methods
 * start work on a given path, and the getters expose the original, marked and exporting files.
 * Listeners are either registered with addListener and removeListener or passed straight to
 * exportByOutputInfo.
 */
package com.template.share.service;

import android.graphics.Bitmap;
import android.support.annotation.Keep;
import android.support.annotation.IntRange;

import java.io.File;

/**
 * 对导出的视频进行watermark处理
 */
@Keep
public interface IVideoWatermarkService {

    /**
     * 视频水印处理回调
     */
    interface VideoWatermarkListener {
        void onSuccess(File file);
        void onError(Throwable t);
        /**
         * Progress is annotated as a percentage from 0 to 100 inclusive.
         */
        void onProgress(@IntRange(from = 0, to = 100) int progress);
    }

    /**
     * 初始化
     */
    void init(File originFile, File editedFile, int originFileSafeTime);

    /**
     * 导出编辑视频
     */
    void exportMarkedVideo(String vedioPath);

    void exportInsMarkedVideo(String vedioPath);

    /**
     * Unlike the other exports, this one takes its listener as an argument instead of using the
     * registered ones.
     */
    void exportByOutputInfo(String atest, String watermartkTitle, VideoWatermarkListener videoWatermarkListener);


    /**
     * 获取原视频文件
     */
    File getOriginalVideoFile();

    /**
     * 获取带ins水印的视频文件
     */
    File getInsMarkedVideoFile();


    /**
     * 获取本地加了水印的视频文件
     */
    File getMarkedVideoFile();

    /**
     * 获取正在导出的文件
     */
    File getExportingFile();

    /**
     * 设置是否需要保存到DCIM
     */
    void setNeedSaveDCIM(boolean needSaveDCIM);

    void cancel();

    /**
     * 将文件复制到DCIM
     */
    void copy2DCIM(File waterMarkVideoPath);


    /**
     * 同步保存图片到dcim
     */
    String saveBitamp2DCIMSync(Bitmap bitmap);

    void addListener(IVideoWatermarkService.VideoWatermarkListener imageLoaderListener);

    void removeListener(IVideoWatermarkService.VideoWatermarkListener videoWatermarkListener);
}
