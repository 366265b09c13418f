/*
 * Builds share info for a material only when it is non-null, is an MV master and has a non-empty
 * preview video; the result carries that preview URL and the item id, and any other case gives
 * null.
 */
package com.template.edit.videoeditor.util;

import android.text.TextUtils;

import com.template.edit.videoeditor.pojo.MaterialItem;
import com.template.util.share.VideoBasicInfoDto;

public class MvBasicInfoBuilder {

    public static VideoBasicInfoDto createBasicInfo(MaterialItem cloudItem) {
        if (cloudItem == null) {
            return null;
        }
        if (!cloudItem.isMvMaster()) {
            return null;
        }

        String previewVideo = cloudItem.getPreviewVideo();
        if (TextUtils.isEmpty(previewVideo)) {
            return null;
        }

        VideoBasicInfoDto info = new VideoBasicInfoDto();
        info.resUrl = previewVideo;
        info.resid = cloudItem.id;
        return info;
    }
}
