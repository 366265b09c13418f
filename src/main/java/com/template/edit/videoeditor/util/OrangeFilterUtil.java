/*
 * Builds JSON strings from device context and media files, and reads a version string from the
 * app's manifest meta-data. buildMessageJson gathers the current time, cached weather and
 * location, plus per-image data from sidecar .exif JSON files and face detection, into an
 * OFMessage. buildLrcJson turns a parsed lyric file into timed lines shifted by a delay,
 * optionally breaking text with wrapText. Both results are serialized through GsonUtil.
 */
package com.template.edit.videoeditor.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.template.edit.videoeditor.lrc.LrcParser;
import com.template.edit.videoeditor.lrc.LyricInfo;
import com.template.edit.videoeditor.lrc.OfLrcInfo;
import com.template.edit.videoeditor.weater.Channel;
import com.template.edit.videoeditor.weater.WeatherModel;
import com.template.util.DateUtils;
import com.template.util.GeocodeUtils;
import com.template.util.GsonUtil;
import com.template.util.log.MLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OrangeFilterUtil {
    private static final String TAG = "OrangeFilterUtil";
    public static final String ORANGE_FILTER_VERSION = "ORANGE_FILTER_VERSION";

    public static String getOrangeFilterVersion(Context context) {
        String version = readMetaData(context, ORANGE_FILTER_VERSION);
        if (TextUtils.isEmpty(version)) {
            version = "0.0.0.0";
        }
        return version;
    }

    // 获取部分标识信息, 其中需要 manifest 中注册具体的信息
    public static String readMetaData(Context context, String key) {
        // Returns null for a null argument, an unknown package, a missing meta-data bundle or an
        // absent key. Bundle.getString also yields null when the stored value is not a String, so
        // a numeric meta-data value reads as null.
        if (context == null || key == null)
            return null;
        String metaValue = null;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo != null ? appInfo.metaData : null;
            if (metaData != null) {
                metaValue = metaData.getString(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            MLog.debug(TAG, e.toString());
        }
        return metaValue;
    }

    /**
     * Per-image record, either loaded from a sidecar .exif JSON file or created with empty
     * defaults; buildMessageJson sets res and face afterwards.
     */
    public static class OFMessageImage implements Serializable {
        /**
         * Every field starts as an empty string, so a record that was not loaded from a file holds
         * no null strings.
         */
        public OFMessageImage() {
            super();
            type = "";
            res = "";
            dateTime = "";
            country = "";
            province = "";
            city = "";
            area = "";
            streets = "";
            face = "";
        }
        public String type;
        public String res;   // 名称
        public String dateTime;   // 日期
        public String country;  // 国家
        public String province;
        public String city;
        public String area;
        public String streets;
        public String face;
    }

    public static class OFMessage implements Serializable {
        public OFMessage() {
            super();
            // id defaults to 15, and buildMessageJson does not change it.
            id = 15;
            name = "";
            dateTime = "";
            meteorological = "";
            temperature = "";
            country = "";
            province = "";
            city = "";
            area = "";
            streets = "";
            filters = new ArrayList<OFMessageImage>();
        }
        public int id;
        public String name;
        public String dateTime; // 日期
        public String meteorological; // 天气
        public String temperature;  // 温度
        public String country; // 国家
        public String province;
        public String city;
        public String area;
        public String streets;
        /**
         * Holds one entry per non-empty picture name, in the order given to buildMessageJson.
         */
        public List<OFMessageImage> filters;
    }

    public static String buildMessageJson(String people, List<String> picFileNames, List<String> picDetectType ) {
        OFMessage msg = new OFMessage();
        msg.name = "";
        msg.dateTime = DateUtils.getNow();
        Channel channel = WeatherModel.instance.getWeatherChannel();
        // Weather text and temperature are copied only when each one is non-null; otherwise the
        // empty defaults remain.
        if (channel != null && channel.getCurrent_observation() != null && channel.getCurrent_observation().getCondition() != null) {
            if (channel.getCurrent_observation().getCondition().getText() != null) {
                msg.meteorological = channel.getCurrent_observation().getCondition().getText();
            }
            if (channel.getCurrent_observation().getCondition().getTemperature() != null) {
                msg.temperature = channel.getCurrent_observation().getCondition().getTemperature();
            }
        }
        GeocodeUtils.GeocodeModel model = WeatherModel.instance.getLocationCache();
        // A cached geocode model takes precedence over the weather channel's location. Its fields
        // are copied as they are, nulls included. The channel path copies only non-null values and
        // clears area and streets.
        if (model != null) {
            msg.country = model.mCountry;
            msg.province = model.mProvince;
            msg.city = model.mCity;
            msg.area = model.mArea;
            msg.streets = model.mStreets;
        } else if (channel != null) {
            if (channel.getLocation() != null) {
                if (channel.getLocation().getCountry() != null) {
                    msg.country = channel.getLocation().getCountry();
                }
                if (channel.getLocation().getRegion() != null) {
                    msg.province = channel.getLocation().getRegion();
                }
                if (channel.getLocation().getCity() != null) {
                    msg.city = channel.getLocation().getCity();
                }
            }
            msg.area = "";
            msg.streets = "";
        }

        // An empty name adds nothing. A name whose file is missing under the people directory
        // still adds a blank OFMessageImage.
        for (String file : picFileNames) {
            if (file.length() <= 0) {
                continue;
            }
            File imgFile = new File(people + File.separator + file);
            if (imgFile.exists()) {
                // The sidecar path is the image path with ".exif" appended, e.g. photo.jpg becomes
                // photo.jpg.exif. Its lines are joined without separators and parsed as
                // OFMessageImage JSON. Any read or parse failure leaves the record to be created
                // blank below.
                File imgMsgFile = new File(imgFile.getParent() + File.separator + imgFile.getName() + ".exif");
                OFMessageImage oFMessageImage = null;
                if (imgMsgFile.exists()) {
                    try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(imgMsgFile.getAbsolutePath())))) {
                        StringBuilder sb = new StringBuilder();
                        String line = "";
                        while ((line = br.readLine()) != null) {
                            sb.append(line);
                        }
                        oFMessageImage = GsonUtil.fromJson(sb.toString(), OFMessageImage.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (oFMessageImage == null) {
                    oFMessageImage = new OFMessageImage();
                }
                oFMessageImage.res = file;
                // Example: for "a.jpeg" the candidates are "a.jpeg", "a.jpeg" and "a.jpg", so a
                // detect entry "a.jpg" matches. For "a.png", an entry "a.png" or "a.jpg" matches.
                // Face detection runs again for each matching entry, and the last non-null result
                // is kept.
                for(String userImage : picDetectType) {
                    String pngImage = file.replace(".jpg", ".png");
                    String jpgImage = file.replace(".png", ".jpg");
                    String jpgImage2 = file.replace(".jpeg", ".jpg");
                    if (userImage.equals(pngImage) || userImage.equals(jpgImage) ||
                            userImage.equals(jpgImage2)) {
                        String json = FaceDetectUtils.detectFaceInfoJson(String.format(Locale.US, "%s%s%s", people, File.separator, file));
                        if (json != null) {
                            oFMessageImage.face = json;
                        }
                    }
                }
                msg.filters.add(oFMessageImage);
            } else {
                msg.filters.add(new OFMessageImage());
            }
        }

        String json = GsonUtil.toJson(msg);
        MLog.debug("pengjun_venus", json);
        return json;
    }

    public static String buildLrcJson(String final_lrc_path, int delayTimeMs, int lrcWidth) throws FileNotFoundException {
        // Each parsed line is shifted earlier by delayTimeMs. Lines that would end at or before
        // zero are dropped, and starts below zero are clamped to 0.
        LyricInfo lyricInfo = LrcParser.instance.parse(final_lrc_path);
        List<OfLrcInfo> ofLrcInfos = new ArrayList<>();
        for (LyricInfo.LineInfo lineInfo : lyricInfo.getLineInfos()) {
            OfLrcInfo ofLrcInfo = new OfLrcInfo();
            ofLrcInfo.start = lineInfo.getStart() - delayTimeMs;
            // When end is not after start, finish becomes 99999999 without subtracting the delay.
            // Example: with delay 2000, a line at 1000–3000 ms becomes 0–1000, while a line at
            // 500–1500 ms gets finish -500 and is skipped.
            ofLrcInfo.finish = lineInfo.getEnd() > lineInfo.getStart() ? lineInfo.getEnd() - delayTimeMs : 99999999;
            ofLrcInfo.text = lineInfo.getContent();
            // An lrcWidth of zero or less disables wrapping.
            if (lrcWidth > 0) {
                ofLrcInfo.text = wrapText(ofLrcInfo.text, lrcWidth);
            }
            if (ofLrcInfo.finish <= 0) {
                continue;
            }
            if (ofLrcInfo.start < 0) {
                ofLrcInfo.start = 0;
            }
            ofLrcInfos.add(ofLrcInfo);
        }
        return GsonUtil.toJson(ofLrcInfos);
    }

    /**
     * Breaks text only at spaces and commas, near charWidth characters per line; text with neither
     * is never broken.
     */
    public static String wrapText(String content, int charWidth) {
        String txt = content.replaceAll("\n", "");
        String result = "";
        int currentWidth = 0;
        for (int i = 0; i < txt.length(); i++) {
            char c = txt.charAt(i);
            if (c == '\n'){
                currentWidth = 0;
            }
            // A break is inserted before a space or comma once the count is within two of
            // charWidth or past it. The separator itself starts the next line and counts as its
            // first character. Example: with charWidth 5, "abcd efgh" reaches the space at count
            // 4, |4-5| < 3, so the result is "abcd\n efgh".
            if ((c == ' ' || c == ',')
                    && (Math.abs(currentWidth - charWidth) < 3 || currentWidth > charWidth)) {
                result += "\n";
                currentWidth = 0;
            }
            currentWidth ++;
            result += c;
        }
        return result;
    }
}
