/*
 * Two video helpers: one computes a centred crop box that matches a target aspect ratio, the other
 * grabs one frame from a video file as a Bitmap.
 */
package com.template.edit.videoeditor.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.template.edit.videoeditor.bean.VideoTransitionBean;
import com.template.util.log.MLog;

public class VideoUtils {

    //如果居中剪切，计算出要剪切的位置
    public static VideoTransitionBean.ClipRect centerCropBounds(float srcWidth, float srcHeight, float trgWidth, float trgHeight) {
        VideoTransitionBean.ClipRect rect = null;
        // Example: 1920x1080 to a 1:1 target takes the else branch with margin (1920-1080)/2 =
        // 420, giving 420, 0, 1500, 1080. Going from 1080x1920 to 16:9 keeps the full width with a
        // cropped height of 607.5, giving 0, 656.25, 1080, 1263.75. Equal ratios give the whole
        // frame.
        if (srcWidth / srcHeight < trgWidth / trgHeight) { //较窄就按照宽度为基准裁剪
            rect = new VideoTransitionBean.ClipRect(0.0, (srcHeight - srcWidth * trgHeight / trgWidth) / 2.0, srcWidth, srcHeight - (srcHeight - srcWidth * trgHeight / trgWidth) / 2.0);
        } else {  //较宽就按照高度为基准裁剪
            rect = new VideoTransitionBean.ClipRect((srcWidth - srcHeight * trgWidth / trgHeight) / 2.0, 0.0, srcWidth - (srcWidth - srcHeight * trgWidth / trgHeight) / 2.0, srcHeight);
        }
        return rect;
    }

    /**
     * Returns null for a null or empty path, or when retrieval throws. The finally block releases
     * the retriever whenever it was created and only logs errors from that release.
     */
    public static Bitmap extractFrame(String video){
        if (video == null || video.length() <= 0) {
            return null;
        }
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(video);
            Bitmap bitmap = retriever.getFrameAtTime();
            retriever.release();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (Exception e) {
                    MLog.debug(TAG, e.toString());
                }
            }
        }
        return null;
    }

    private static final String TAG = "VeVideoUtils";
}
