/*
 * Holds the basic description of one video as public serializable fields, with nested serializable
 * types for watermark text, corner marks and per-bitrate lists of path and host entries. getDpi
 * turns the dpi string, two numbers separated by '*', into a clamped ratio and caches it in
 * dpiFloat. Equality and hashing use only resid, uid, resDesc and dpi, so two objects that differ
 * in any other field still compare equal.
 */
package com.template.util.share;

import android.text.TextUtils;

import com.template.util.DontProguardClass;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class VideoBasicInfoDto implements Serializable {
    /**
     * resource id
     */
    public long resid;
    /**
     * video status
     */
    public int status;
    /**
     * creator uid
     */
    public long uid;
    /**
     * video type
     */
    public int videoType;
    /**
     * video publish time
     */
    public long addtime;
    /**
     * video resource url
     */
    public String resUrl;
    /**
     * h265 video resource url
     */
    public String resUrlH265;
    /**
     * lite video resource url
     */
    public String resUrlLowBitrate;
    /**
     * snapshot
     */
    public String snapshotUrl;
    /**
     * TemplateId
     */
    public String templateId;
    /**
     * video dpi
     */
    public String dpi;
    /**
     * Cache for getDpi; it stays 0 until getDpi runs with a non-empty dpi string.
     */
    public float dpiFloat;
    /**
     * video duration
     */
    public int duration;
    /**
     * video description
     */
    public String resDesc;
    /**
     * video source
     */
    public int playFrom;
    /**
     * multi bit rates
     */
    public Map<String, String> multiBitrates;
    /**
     * h265 multi bit rates
     */
    public Map<String ,String> multiBitratesH265;
    /**
     * domains
     */
    public MultiBitrateResource multiBitrateResource;
    /**
     * extend info
     */
    public String extendInfo;
    /**
     * waterMarker
     */
    public VideoWatermarkInfo watermark;
    /**
     * cornerMarks
     */
    public List<VideoCornerMark> videoCornerMarks;
    /**
     * publicStatus
     */
    public int publicStatus = 1;

    /**
     * hashtag hash
     */
    public long hashTag = 0;
    public int watchCount;
    public int likeCount;
    public int commentCount;
    public int shareCount;
    public String musicTagId;

    @DontProguardClass
    public static class VideoWatermarkInfo implements Serializable {
        public String watermark;
        public String insWatermark;
    }

    @DontProguardClass
    public static class VideoCornerMark implements Serializable {
        public String cornerMark;
        public String cornerMarkFontColor;
        public String cornerMarkBackgroundColor;
    }

    /**
     * Per codec, one entry per bitrate, each with a path and the candidate hosts and protocols it
     * can be fetched from.
     */
    @DontProguardClass
    public static class MultiBitrateResource implements Serializable {
        public List<ResourceDomainInfo> multiBitrates;
        public List<ResourceDomainInfo> multiBitratesH265;
    }

    @DontProguardClass
    public static class ResourceDomainInfo implements Serializable {
        public String path;
        public int bitrate;
        public List<DomainInfo> domains;
    }

    @DontProguardClass
    public static class DomainInfo implements Serializable {
        public int type;
        public String host;
        public List<String> protocols;
    }

    /**
     * The ratio is recomputed on every call while dpiFloat is not positive; the negated test also
     * catches NaN. With an empty dpi it returns whatever dpiFloat holds, normally 0.
     */
    public float getDpi() {
        if (!(dpiFloat > 0)) {
            if (!TextUtils.isEmpty(dpi)) {
                dpiFloat = getRatio2(dpi);
            }
        }

        return dpiFloat;
    }

    /**
     * Returns the second number divided by the first, clamped to [0.5, 2]. For example, "720*1280"
     * gives 1.78 and "1080*400" gives 0.37, which becomes 0.5. A first number of 0 gives Infinity,
     * which clamps to 2. A missing '*', an unparsable part or a null string is caught and yields
     * 0.75. Parsing uses the default locale's number format.
     */
    public float getRatio2(String dpi) {
        try {
            String[] ss = dpi.split("\\*");
            float f = NumberFormat.getNumberInstance().parse(ss[0]).floatValue();
            float s = NumberFormat.getNumberInstance().parse(ss[1]).floatValue();
            float ratio = s / f;
            if (ratio > 2) {
                ratio = 2;
            } else if (ratio < 0.5) {
                ratio = 0.5f;
            }
            return ratio;
        } catch (Throwable m) {
            return 0.75F;
        }
    }

    /**
     * Same never-null value as getSnapshotResourceUrl, typed as Object.
     */
    public Object getSnapshotResource() {
        return snapshotUrl == null ? "" : snapshotUrl;
    }

    public String getSnapshotResourceUrl() {
        return snapshotUrl == null ? "" : snapshotUrl;
    }

    /**
     * Must stay in step with hashCode below, which hashes the same four fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        VideoBasicInfoDto vbi = (VideoBasicInfoDto) o;
        return resid == vbi.resid && uid == vbi.uid && Objects.equals(resDesc, vbi.resDesc) && Objects.equals(dpi, vbi.dpi);
    }

    @Override
    public int hashCode() {
        return Objects.hash(resid, uid, resDesc, dpi);
    }

    /**
     * Goes through getSnapshotResourceUrl, so a null snapshot prints as an empty value.
     */
    @Override
    public String toString() {
        return "VideoBasicInfoDto{" +
                "resid=" + resid +
                ", uid=" + uid +
                ", duration=" + duration +
                ", resUrl=" + resUrl  +
                ", templateId=" + templateId  +
                ", snapshotUrl=" + getSnapshotResourceUrl() +
                '}';
    }
}
