/*
 * Mutable holder for one share action's content, target platform and notification text. String
 * fields start as "" rather than null, so callers can append or compare them without null checks.
 * notificationIcon copies the static DEFAULT_ICON when each instance is built, so changing
 * DEFAULT_ICON affects only requests created afterwards.
 */
package com.template.edit.videoeditor.pojo;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import java.io.Serializable;

/**
 * 分享请求
 *
 */
public class ShareRequest implements Serializable {

    /**
     * 通知栏图标id
     */
    public int notificationIcon = DEFAULT_ICON;
    /**
     * 默认图标id
     */
    public static int DEFAULT_ICON = 0;
    /**
     * 通知栏标题
     */
    public String notificationTitle = "";
    /**
     * 分享标题
     */
    public String title = "";
    public String titleUrl = "";
    @Deprecated
    public Context context;
    /**
     * 分享内容
     */
    public String text = "";
    /**
     * 分享的本地图片路径
     */
    public String imagePath = "";
    /**
     * 分享的网络图片链接
     */
    public String imageUrl = "";
    @Deprecated
    public Bitmap imageData;


    @Deprecated
    public View viewToShare;


    /**
     * 分享链接
     */
    public String url = "";
    public String musicUrl = "";
    /**
     * Starts at Integer.MIN_VALUE rather than 0, so an unset type is distinguishable from type 0.
     */
    public int shareType = Integer.MIN_VALUE;
    /**
     * 分享的tags
     */
    public String[] shareTags = null;

    /**
     * 分享文件path
     */
    public String filePath = "";

    /**
     * 分享时间
     */
    public long timestamp;




    public boolean showText = true;
    public PlatformDef plateform;

    public String imageBase64String;



    /**
     * Lists only some fields; musicUrl, shareType, shareTags, timestamp, viewToShare and
     * imageBase64String are left out of the text.
     */
    @Override
    public String toString() {
        return "ShareRequest{" +
                ", notificationIcon=" + notificationIcon +
                ", notificationTitle='" + notificationTitle + '\'' +
                ", title='" + title + '\'' +
                ", titleUrl='" + titleUrl + '\'' +
                ", context=" + context +
                ", text='" + text + '\'' +
                ", imagePath='" + imagePath + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", imageData=" + imageData +
                ", url='" + url + '\'' +
                ", filePath='" + filePath + '\'' +
                ", showText=" + showText +
                ", plateform='" + plateform + '\'' +
                '}';
    }
}
