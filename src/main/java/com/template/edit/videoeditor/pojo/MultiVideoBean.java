/*
 * Picks a video URL variant from oriUrl and the multiInfo list, building names as oriUrl +
 * "_w<w>h<h>br<bitrate>". getSuitRes first chooses a size, then supplyResByNet chooses among the
 * variants that have exactly that size.
 */
package com.template.edit.videoeditor.pojo;

import android.support.annotation.Keep;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Keep
public class MultiVideoBean implements Serializable {

    public String oriUrl;

    public List<VideoInfo> multiInfo;

    public boolean supportMultRes() {
        return !TextUtils.isEmpty(oriUrl) && multiInfo != null && multiInfo.size() > 1;
    }

    /**
     * Uses the same size rule as the cover bean: the first variant in list order whose longer side
     * is at least size, or else the last one. Fewer than two variants give "".
     */
    public String getSuitRes(int size, boolean isWiFi) {
        if (multiInfo != null && multiInfo.size() > 1) {
            String suitRes = "";
            for (VideoInfo coverInfo : multiInfo) {
                int i = Math.max(coverInfo.w, coverInfo.h);
                if (i >= size) {
                    suitRes = supplyResByNet(coverInfo);
                    break;
                }
            }
            if (TextUtils.isEmpty(suitRes)) {
                suitRes = supplyResByNet(multiInfo.get(multiInfo.size() - 1));
            }
            return  suitRes;
        }
        return "";
    }

    /**
     * Returns the last variant with the same width and height; for example, 720x1280 at bitrate
     * 1000 and then 2000 gives "..._w720h1280br2000". The argument comes from multiInfo and
     * matches itself, so getSuitRes never gets "" from here.
     */
    private String supplyResByNet(VideoInfo videoInfo) {
        List<String> destNets = new ArrayList<>(2);
        for (VideoInfo video : multiInfo) {
            if (videoInfo.comparWAndH(video)) {
                destNets.add(joinRes(video));
            }
        }
        if (destNets.size() > 0) {
            return destNets.get(destNets.size() - 1);
        } else {
            return "";
        }
    }

    private String joinRes(VideoInfo info) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(oriUrl)
                .append("_w")
                .append(info.w)
                .append("h")
                .append(info.h)
                .append("br")
                .append(info.bitrate);

        return buffer.toString();
    }
    @Keep
    public class VideoInfo implements Serializable {
        int w;
        int h;
        int bitrate;
        public boolean comparWAndH(VideoInfo videoInfo) {
            return w == videoInfo.w && h == videoInfo.h;
        }
    }
}
