/*
 * Picks a size-matched image or preview-video URL for a MaterialItem from a recommended width.
 * Both getters compute that width first; zero means no size preference, and the item's default
 * image or preview video is returned. A positive width is handed to the item's multi-resolution
 * cover or video, but only when that object exists and reports supportMultRes(); otherwise the
 * default URL is used.
 */
package com.template.edit.videoeditor.pojo;

import com.template.util.BasicConfig;
import com.template.util.ScreenUtils;

import tv.athena.klog.api.KLog;

public class MultSelectConfig {
    /**
     * widthRatio or fixedWidth
     * value > 10 is fixed
     */
    private int fixedWidth;

    /**
     * value between 0-1  0是无效
     */
    private float widthRatio;

    public MultSelectConfig(int fixedWidth) {
        this.fixedWidth = fixedWidth;
        widthRatio = 0f;
    }

    public String getMultImageUrl(MaterialItem materialItem) {
        int recommendWidth = getRecommendWidth();
        KLog.d("MultSelectConfig", "getMulImgUrl recommendWidth =" + recommendWidth);
        if (recommendWidth == 0) {
            return materialItem.imgUrl();
        }
        if (materialItem.multiCover != null && materialItem.multiCover.supportMultRes()) {
            return materialItem.multiCover.getSuitRes(recommendWidth);

        } else {
            return materialItem.imgUrl();
        }
    }

    public String getMultVideoUrl(MaterialItem materialItem) {
        int recommendWidth = getRecommendWidth();
        KLog.d("MultSelectConfig", "getMultVideo recommendWidth =" + recommendWidth);
        if (recommendWidth == 0) {
            return materialItem.getPreviewVideo();
        }
        if (materialItem.multiVideo != null && materialItem.multiVideo.supportMultRes()) {
            return materialItem.multiVideo.getSuitRes(recommendWidth, true);
        } else {
            return materialItem.getPreviewVideo();
        }
    }


    /**
     * A fixed width above 10 wins outright, so fixedWidth 360 yields 360. Otherwise a ratio
     * strictly between 0 and 1 scales the real screen width: 1080 px at 0.5 gives 540. Anything
     * else returns 0, so fixedWidth 5 with ratio 0 falls back to the default URLs.
     */
    private int getRecommendWidth() {
        if (fixedWidth > 10) {
            return fixedWidth;
        }
        if (widthRatio > 0 && widthRatio < 1) {
            return (int) (ScreenUtils.getScreenRealWidth(BasicConfig.getInstance().getAppContext()) * widthRatio);
        }
        return 0;
    }
}
