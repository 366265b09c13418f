package com.yy.pushsvc.template;

import android.widget.RemoteViews;

/**
* 用于存放异步加载图片的回调参数
*/
public class YYPushImageTarget {
    //下载的图片类型
    String type;
    //模版View id
    int id;
    //模版View
    RemoteViews remoteViews;
    //配置的图片宽
    int width;
    //配置的图片高
    int height;
    //下载图片的url
    String imageUrl;
    //默认图片的id
    int defaultImgId;
    //如果是获取背景颜色，则保存配置的背景颜色值
    int colorvalue;

    /**
     * Configured corner radius for this image slot, kept with width and height above.
     */
    int cornerradius;
}
