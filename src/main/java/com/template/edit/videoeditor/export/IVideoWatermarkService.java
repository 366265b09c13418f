package com.template.edit.videoeditor.export;

import android.support.annotation.Keep;
import android.support.annotation.IntRange;

import java.io.File;

/**
 * @description: 用于合成视频水印的导出需要完成下面功能
 * 1. 从视频拷贝创建一个水印的视频版本文件
 * 2. 视频的导出进度
 */
@Keep
public interface IVideoWatermarkService {

    /**
     * 初始化
     *
     * originalVideoFile 视频原始文件
     * markedVideoFile 水印视频文件
     * type 视频播放的类型
     */
    void init(File originalVideoFile, File markedVideoFile, int type);


    /**
     * 获取原始视频的文件
     */
    File getOriginalVideoFile();

    /**
     * 获取当前存在的水印视频文件
     */
    File getMarkedVideoFile();

    /**
     * 获取存在的带ins水印视频文件
     */
    File getInsMarkedVideoFile();

    /**
     * 获取当前导出的视频文件
     */
    File getExportingFile();

    /**
     * 导出水印视频
     */
    void exportMarkedVideo(String filePath);

    /**
     * 导出对应的ins水印视频
     */
    void exportInsMarkedVideo(String filePath);

    /**
     * 导出水印视频到指定地址
     */
    void exportByOutputInfo(String dstPath, String outputType, ExportListener callback);

    /**
     * 增加视频导出进度监听
     */
    void addListener(ExportListener listener);

    /**
     * 移除视频导出进度监听
     */
    void removeListener(ExportListener listener);

    /**
     * 取消所有任务
     */
    void cancel();

    /**
     * 将原始视频拷贝到DCIM路径
     */
    void copy2DCIM(File resultFile);

    /**
     * 设置是否需要保存到相册
     *
     * @param isNeedSave true 需要
     */
    void setNeedSaveDCIM(boolean isNeedSave);

    /**
     * 导出回调
     */
    interface ExportListener {

        /**
         * 进度
         */

        void onProgress(@IntRange int progress);

        /**
         * 成功
         *
         * @param file 输出目标文件
         */
        void onSuccess(File file);

        /**
         * 失败
         *
         * @param throwable 错误信息
         */
        void onError(Throwable throwable);
    }
}
