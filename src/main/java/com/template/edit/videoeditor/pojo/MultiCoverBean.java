/*
 * Picks a resized cover image URL by appending "_w<width>h<height>" to oriUrl, using the size
 * variants in multiInfo. supportMultRes reports whether this applies: oriUrl is set, does not
 * already contain ".jpg_w", and has at least two variants.
 */
package com.template.edit.videoeditor.pojo;

import android.support.annotation.Keep;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

@Keep
public class MultiCoverBean implements Serializable {
    public String oriUrl;

    public List<CoverInfo> multiInfo;

    public boolean supportMultRes() {
        return !TextUtils.isEmpty(oriUrl) && !oriUrl.contains(".jpg_w") && multiInfo != null && multiInfo.size() > 1;
    }

    /**
     * Takes the first variant, in list order, whose longer side reaches size, or else the last
     * one. For example, variants 360x640 and 720x1280 with size 700 give oriUrl + "_w720h1280".
     * Fewer than two variants give "".
     */
    public String getSuitRes(int size) {
        if (multiInfo != null && multiInfo.size() > 1) {
            String suitRes = "";
            for (CoverInfo coverInfo : multiInfo) {
                int i = Math.max(coverInfo.w, coverInfo.h);
                if (i >= size) {
                    suitRes = supplyRes(coverInfo);
                    break;
                }
            }
            if (TextUtils.isEmpty(suitRes)) {
                suitRes = supplyRes(multiInfo.get(multiInfo.size() - 1));
            }
            return  suitRes;
        }
        return "";
    }

    private String supplyRes(CoverInfo info) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(oriUrl)
                .append("_w")
                .append(info.w)
                .append("h")
                .append(info.h);
        return buffer.toString();
    }

    @Keep
    public class CoverInfo implements Serializable {

        int w;
        int h;
    }
}
