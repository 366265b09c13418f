package com.template.edit.videoeditor.media;

import android.graphics.Rect;
import android.net.Uri;
import android.support.annotation.Keep;
import android.support.v4.app.Fragment;

/**
 * 美妆定制化裁剪服务接口
 */
@Keep
public interface IVECropService {

    /**
     * 启动掩膜裁剪页面
     *
     * @param fragment                入调fragmentz
     * @param sourceUri               被裁剪的图片Uri
     * @param maskUri                 对输出图进行掩膜的图片Uri；可为null
     * @param maskBorderRegion        掩膜边框的有效绘制区域
     * @param resultFilePath          返回的结果图片路径
     * @param requestCode             结果回调的requestCode
     */
    void startMaskCrop(Fragment fragment, Uri sourceUri, Uri maskUri, Rect maskBorderRegion,
                              String resultFilePath, int requestCode,
                              String bottomRightWaterMark);

    /**
     * 启动掩膜裁剪页面,输出图包含背景内容
     *
     * @param fragment                入调fragmentz
     * @param sourceUri               被裁剪的图片Uri
     * @param maskUri                 对输出图进行掩膜的图片Uri；可为null
     * @param bgImageUri              背景图
     * @param maskBorderRegion        掩膜边框的有效绘制区域
     * @param resultFilePath          返回的结果图片路径
     * @param outputX                 输出图的宽
     * @param outputY                 输出图的高
     */
    void startMaskBgCrop(Fragment fragment, Uri sourceUri,
                                Uri maskUri, Uri bgImageUri,
                                Rect maskBorderRegion, String resultFilePath,
                                int outputX, int outputY, int requestCode);
}
