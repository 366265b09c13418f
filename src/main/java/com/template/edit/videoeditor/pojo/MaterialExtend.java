/*
 * Models the extra JSON attached to a material: a localized share title and title, a share link,
 * an action, an icon and an optional activity with start and end times. ExtendLanguageModel picks
 * the text for the device language. ExtendActivityModel checks whether the activity has the
 * no-watermark type and has started, and how much time is left.
 */
package com.template.edit.videoeditor.pojo;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.template.util.DeviceUtils;
import com.template.util.StringUtil;

import java.io.Serializable;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

@Keep
public class MaterialExtend implements Serializable {


    /**
     * 分享标题
     */
    public ExtendLanguageModel shareTitle;

    /**
     * 分享链接
     */

    public String shareLink;

    /**
     * 分享动作
     */
    public String action;

    /**
     * 活动信息(倒计时结束隐藏水印的活动)
     */
    public ExtendActivityModel activity;

    public String icon;

    public ExtendLanguageModel title;

    @Keep
    public class ExtendLanguageModel implements Serializable {

        @SerializedName("hi_IN")
        public String hiIN;

        @SerializedName("en_US")
        public String enUS;

        @SerializedName("id_ID")
        public String idID;

        /**
         * 巴西
         */
        @SerializedName("pt_BR")
        public String ptBR;

        /**
         * Returns the entry that matches DeviceUtils.getSystemCountryLanguage() and falls back to
         * enUS for any other value; a matched entry may itself be null.
         */
        public String stringByLanguage() {

            String systemCountryLanguage = DeviceUtils.getSystemCountryLanguage();

            switch (systemCountryLanguage) {
                case "en_US":
                    return enUS;

                case "id_ID":
                    return idID;

                case "pt_BR":
                    return ptBR;

                case "hi_IN":
                    return hiIN;
            }

            return enUS;
        }


    }

    @Keep
    public class ExtendActivityModel implements Serializable {

        private static final String NO_WATERMARK = "no_watermark";

        @SerializedName("type")
        public String type;

        @SerializedName("start_time")
        public String countDownStartTime;

        @SerializedName("end_time")
        public String countDownEndTime;

        /**
         * Transient and created on first use, so it is not serialized and is rebuilt after
         * deserialization when it is next needed.
         */
        private transient SimpleDateFormat simpleDateFormat;


        /**
         * True only when the type is "no_watermark" and both times are non-empty; a null type is
         * treated as "" and gives false.
         */
        public Boolean isValid() {

            switch (type == null ? "" : type) {
                case NO_WATERMARK:
                    break;
                default:
                    return false;
            }

            if (!StringUtil.isEmpty(countDownStartTime) && !StringUtil.isEmpty(countDownEndTime)) {
                return true;
            }
            return false;
        }

        /**
         * Times use the "yyyy-MM-dd HH:mm:ss" pattern in the default time zone. An empty or
         * unparsable start gives false, because parse with a ParsePosition returns null instead of
         * throwing. The result is true only when the start lies strictly before now.
         */
        public Boolean isStart() {
            if (StringUtil.isEmpty(countDownStartTime)) {
                return false;
            }

            if (simpleDateFormat == null) {
                simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            }

            Date curTime = new Date(System.currentTimeMillis());
            ParsePosition startPosition = new ParsePosition(0);
            Date startDate = simpleDateFormat.parse(countDownStartTime, startPosition);

            return startDate != null && startDate.before(curTime);

        }

        /**
         * Returns the time left as a Date whose millisecond value is end minus now; for example,
         * an end of 10:00:00 read at 09:58:00 gives 120000. It is null before the start or when
         * the end is empty or unparsable, and negative once the end has passed.
         */
        public Date countDownDate() {
            if (simpleDateFormat == null) {
                simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            }

            if (isStart()) {
                if (StringUtil.isEmpty(countDownEndTime)) {
                    return null;
                }

                ParsePosition endPosition = new ParsePosition(0);
                Date endDate = simpleDateFormat.parse(countDownEndTime, endPosition);
                if (endDate == null) {
                    return null;
                }

                return new Date(endDate.getTime() - System.currentTimeMillis());
            }

            return null;
        }

    }


}
