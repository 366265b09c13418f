/*
 * Static helpers for a short-video app. They build cache folder paths, format counts, durations,
 * sizes and times as short display strings, parse "w*h" aspect ratios, find or strip emoji, and
 * color "#topic#" runs in text. They also fade or spin views and shrink or recompress bitmaps.
 * Every folder getter starts from getShenquRootDir, which creates the root folder on each call;
 * some getters also create their own subfolder, while others only return a path. The count
 * formatters share convertDigit, and the bitmap helpers release bitmaps through recycleBitmap.
 */
package com.template.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.template.util.http.DiskCache;
import com.template.util.log.MLog;
import com.template.util.pref.CommonPref;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.athena.util.VersionUtil;
import tv.athena.util.valid.BlankUtil;

public class ShenquUtils {
    /**
     * Results of getVideoType; an id is one or the other, chosen from its top byte.
     */
    public static final int TYPE_SHENQU = 0x1;
    public static final int TYPE_DUANPAI = 0x2;

    public static final String SHENQU_ROOT_DIR_NAME = "shenqu";
    public static final String BIUGO_MOBILE_DIR_NAME = "biugo";
    /**
     * Holds the same value as BIUGO_MOBILE_DIR_NAME, so paths built from either name are the same
     * folder.
     */
    public static final String YYMOBILE_DIR_NAME = "biugo";
    /**
     * Relative paths joined with the platform separator, e.g. "biugo/shenqu" and "biugo/im/image"
     * on Android; callers supply the base they are relative to.
     */
    public static final String SHENQU_RELATIVE_ROOT_DIR = BIUGO_MOBILE_DIR_NAME + File.separator + SHENQU_ROOT_DIR_NAME;
    public static final String IM_CACHE_DIR = BIUGO_MOBILE_DIR_NAME + File.separator + "im";
    public static final String IM_IMG_CACHE_DIR = IM_CACHE_DIR + File.separator + "image";
    public static final String IM_VOICE_CACHE_DIR = IM_CACHE_DIR + File.separator + "voice";

    /**
     * Subfolder name under the root that getLabelSnapshotDir creates.
     */
    public static final String LABEL_SNAPSHOT = "labelsnapshot";

    /**
     * 记录首次使用的版本号，用于判断是否为新版本
     */
    private static String SPLASH_FIRST_USE_VERSION = "splash_first_use_version";

    /**
     * root 目录
     */
    public static String getShenquRootDir() {
        // Needs BasicConfig to hold an app Context before the first call; the path is the cache
        // folder for the app name plus "shenqu".
        String appDir = DiskCache.getCacheDir(BasicConfig.getInstance().getAppContext(), BIUGO_MOBILE_DIR_NAME).getAbsolutePath() + File.separator + SHENQU_ROOT_DIR_NAME;
        File fileDir = new File(appDir);
        // The mkdirs result is not checked, so the path is returned whether or not the folder now
        // exists.
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        return appDir;
    }


    /**
     * 录制视频文件目录
     */
    public static String getShenquRecordDir() {
        String fileName = "camera";
        // Builds on getShenquRootDir, so the root is created before "camera" beneath it.
        File file = new File(getShenquRootDir() + File.separator + fileName);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    public static String getVideoScreenDir() {
        // Only builds the path; "videoscreen" is not created here, so writers must create it
        // first.
        return getShenquRootDir() + File.separator + "videoscreen";
    }

    public static String getLabelSnapshotDir() {
        String appDir = getShenquRootDir() + File.separator + LABEL_SNAPSHOT;
        File fileDir = new File(appDir);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        return appDir;
    }

    /**
     * 多张图片及音乐合成视频文件夹
     */
    public static String getShenquPicsIntoVideoDir() {
        // Nested inside the "camera" folder that getShenquRecordDir creates, but "pics2video"
        // itself is not created.
        return ShenquUtils.getShenquRootDir() + File.separator + "camera" + File.separator
                + "pics2video";
    }

    /**
     * 音乐文件夹
     */
    public static String getShenquMusicRecordDir() {
        // Path only; the "audio" folder is not created here.
        return ShenquUtils.getShenquRootDir() + File.separator + "audio";
    }

    public static String getShenquOfficialResourceDir() {
        return getShenquRootDir() + File.separator + "resources";
    }

    /**
     * 贴纸目录
     */
    public static String getStickerDir() {
        // The leading dot hides the folder from normal listings on Unix-like file systems; unlike
        // its neighbors, this getter creates it.
        String appDir = getShenquRootDir() + File.separator + ".sticker";
        File fileDir = new File(appDir);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        return appDir;
    }

    public static <T> T cast(Object obj, Class<T> clazz) {
        // Returns null both for a null obj and for an obj of another type, so callers cannot tell
        // the two apart.
        return clazz.isInstance(obj) ? clazz.cast(obj) : null;
    }

    public static boolean isExistsFile(String path) {
        File file = new File(path);
        // Also true for an existing directory, not just for regular files.
        return file.exists();
    }

    public static void printMethodCallStack(String tag) {
        Map<Thread, StackTraceElement[]> stackTraceElements = Thread.getAllStackTraces();
        // Reads only the current thread's frames from the snapshot of all live threads.
        StackTraceElement[] stackTraceElementArray = stackTraceElements.get(Thread.currentThread());
        for (StackTraceElement stackTraceElement : stackTraceElementArray) {

            // The level is checked per frame, so nothing is printed unless debug logging is on.
            if (!MLog.isLogLevelAboveDebug()) {
                MLog.debug(tag, stackTraceElement.toString());
            }
        }
    }

    public static String convertDigit(long current, int dividend) {
        // Rounding mode 1 is BigDecimal.ROUND_DOWN, so the result is cut to one decimal: 123456 /
        // 10000 gives "12.3", not "12.4".
        BigDecimal decimal = (new BigDecimal(current)).divide(new BigDecimal(dividend), 1, 1);
        return decimal.toString();
    }

    /**
     * 获取格式过后的数字展示
     *
     * @param count
     * @return
     */
    public static StringBuffer wrapCount(long count) {
        StringBuffer sb = new StringBuffer();
        // For example, 150000000 gives "1.5亿", 12345 gives "1.2万" and 9999 stays "9999".
        if (count >= 100000000) {
            sb.append(convertDigit(count, 100000000));
            sb.append("亿");
        } else if (count >= 10000) {
            sb.append(convertDigit(count, 10000));
            sb.append("万");
        } else {
            sb.append(count);
        }
        return sb;
    }

    public static StringBuffer wrapMusicPlayCount(long count) {
        StringBuffer sb = new StringBuffer();
        if (count >= 100000000) {
            sb.append(convertDigit(count, 100000000));
            sb.append("亿");
        } else if (count >= 10000000) {
            sb.append(convertDigit(count, 10000));
            sb.append("万");
        } else {
            sb.append(count);
        }
        return sb;
    }

    public static String wrapShareCount(int count) {
        String sb = count + "";
        // Values below 10,000 are returned as the plain number; above that, the 万 value is rounded
        // half up to one decimal.
        double x = (double) count / 10000;
        if (x >= 1) {
            String y = Math.round(x * 10) / 10.0 + "";
            // 15000 gives "1.5万". 20000 gives "2.0", which becomes "2." and then "2万". 100000
            // gives "10.0", then "10." and "10万".
            if (y.indexOf(".") > 0) {
                //去掉后面无用的零
                y = y.replaceAll("0$", "");
                //去掉后面无用的点
                y = y.replaceAll("[.]$", "");
            }
            sb = y + "万";
        }

        return sb;
    }

    /**
     * 是否包含emoji表情
     *
     * @param str
     * @return
     */
    public static boolean isContainEmoji(String str) {
        // Same result as hasEmoji.
        return hasEmoji(str);
    }

    public static boolean hasEmoji(String content) {
        // Checks each UTF-16 char on its own. Surrogate halves (0xD800 to 0xDFFF) fall outside
        // every allowed range, so any character written as a surrogate pair counts as emoji. So do
        // control chars such as 0x1 and the values 0xFFFE and 0xFFFF.
        for (int i = 0; i < content.length(); i++) {
            char item = content.charAt(i);
            if (!isNotEmojiCharacter(item)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isNotEmojiCharacter(char codePoint) {
        return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) ||
                (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000)
                && (codePoint <= 0x10FFFF));
    }

    /**
     * 过滤字符串中部分表情符号
     *
     * @param str
     * @return
     */
    public static String filterEmoji(String str) {
        // Removes matches of three classes: two surrogate-pair ranges and the single-char range
        // U+2600 to U+27FF. The pattern is compiled again on every call.
        Pattern emoji = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        Matcher emoji_M = emoji.matcher(str);
        if (emoji_M.find()) {
            // replaceAll resets the matcher first, so the match found by find is removed too.
            str = emoji_M.replaceAll("");
        }
        return str;
    }

    public static String getDurationAppend(int seconds) {
        String durAppend = null;
        // Quotients are integer, so units floor. 90 gives "1小时前", 1500 gives "1天前", 30 gives
        // "30分钟前", and 0 or a negative value gives "刚刚".
        if (seconds > 59) {
            int tmp = seconds / 60;
            if (tmp > 24 * 365) {
                durAppend = tmp / (24 * 365) + "年前";
            } else if (tmp > 24 * 30) {
                durAppend = tmp / (24 * 30) + "个月前";
            } else if (tmp > 23) {
                durAppend = tmp / 24 + "天前";
            } else {
                durAppend = tmp + "小时前";
            }
        } else if (seconds > 0) {
            durAppend = seconds + "分钟前";
        } else {
            durAppend = "刚刚";
        }

        return durAppend;
    }

    /**
     * 视频长宽比
     *
     * @param size
     * @return
     */
    public static float getRatio(String size) {
        try {
            // The size comes as "width*height". For "720*1280" the ratio is 1280/720, about 1.78;
            // results are clamped to [0.5, 2]. Any parse failure, null input or missing part
            // returns 0.75.
            String[] sizes = size.split("\\*");
            float width = Float.valueOf(sizes[0]);
            float height = Float.valueOf(sizes[1]);

            // A zero width gives Infinity, which is clamped to 2. "0*0" gives NaN, which passes
            // both checks and is returned.
            float ratio = height / width;
            if (ratio > 2f) {
                ratio = 2f;
            } else if (ratio < 0.5f) {
                ratio = 0.5f;
            }
            return ratio;
        } catch (Throwable e) {
            return 3.0f / 4.0f;
        }
    }

    public static float getRatio2(String size) {
        try {
            String[] sizes = size.split("\\*");
            // Uses the default-locale NumberFormat, so group and decimal marks follow the device
            // locale. parse reads only a leading number, so "720px*1280px" still gives 720 and
            // 1280.
            float width = NumberFormat.getNumberInstance().parse(sizes[0]).floatValue();
            float height = NumberFormat.getNumberInstance().parse(sizes[1]).floatValue();
            float ratio = height / width;
            if (ratio > 2f) {
                ratio = 2f;
            } else if (ratio < 0.5f) {
                ratio = 0.5f;
            }
            return ratio;
        } catch (Throwable e) {
            return 3.0f / 4.0f;
        }
    }

    public static boolean isNewVersion() {
        String version = VersionUtil.getVersionInfo(BasicConfig.getInstance().getAppContext()).getVersionNameFor3GReq();
        // Nothing in this class stores this key. Until other code writes it, the stored value
        // stays null and the method keeps returning true.
        String lastVersion = CommonPref.instance().getString(SPLASH_FIRST_USE_VERSION);
        return !version.equalsIgnoreCase(lastVersion);
    }

    public static ObjectAnimator animateRotation(final View view) {
        // One turn takes 1.5 s and repeats 100 more times, about 151.5 s in all. The animator is
        // returned so the caller can cancel it earlier.
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "rotation", 0f, 360f);
        anim.setDuration(1500L);
        anim.setRepeatCount(100);
        anim.start();

        return anim;
    }

    public static void animateAlphaHide(final View view, final List<ObjectAnimator> mStarAnimates) {
        // Does nothing unless the view is visible. The fade starts at alpha 0.8 to match the level
        // animateAlphaShow ends at.
        if (view.getVisibility() == View.VISIBLE) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(view, "alpha", 0.8f, 0);
            anim.setDuration(400L);
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The list is shared with the caller. The star animators are cancelled only
                    // after the fade ends, and the list is then emptied so later calls start
                    // clean.
                    for (int i = 0; i < mStarAnimates.size(); i++) {
                        mStarAnimates.get(i).cancel();
                    }
                    mStarAnimates.clear();
                    // GONE rather than INVISIBLE, so the view also gives up its layout space once
                    // hidden.
                    view.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            anim.start();

        }

    }

    public static void animateAlphaShow(final View view) {
        // Only runs for a view that is not visible. The view is made visible when the fade starts,
        // so the fade can be seen, and it ends at alpha 0.8, not 1.
        if (view.getVisibility() != View.VISIBLE) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(view, "alpha", 0f, 0.8f);
            anim.setDuration(400L);
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    view.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            anim.start();

        }

    }

    /**
     * string 转int
     *
     * @param s
     * @param defaultValue
     * @return
     */
    public static int string2int(String s, int defaultValue) {
        try {
            // Null, non-numeric and out-of-range input such as "3000000000" all return
            // defaultValue.
            return Integer.parseInt(s);
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    public static boolean appAssert(boolean value) {
        // Returns its argument unchanged and has no other effect.
        return value;
    }

    /**
     * 中文和emoji表情计算为1个长度
     *
     * @param content
     * @return
     */
    public static int calTextCharLength(String content) {
        // Each split piece counts 1 when its default-charset encoding is 1 to 4 bytes. Under
        // UTF-8, "a" and "中" count 1 each, while empty pieces add nothing.
        if (StringUtils.isEmpty(content)) {
            return 0;
        }
        int length = 0;
        // Splitting on the empty pattern gives one piece per UTF-16 char.
        String[] subStrings = content.split("");
        for (int i = 0; i < subStrings.length; i++) {
            int l = subStrings[i].getBytes().length;
            if (l == 1) {
                ++length;
            } else if (l == 2 || l == 3) {
                ++length;
            } else if (l == 4) {
                ++length;
            }
        }
        return length;
    }

    /**
     * 取前N的字符串,中文和emoji表情计算为1个长度
     *
     * @param content
     * @return
     */
    public static String subStringTextChar(String content, int length) {
        // Text within the limit is returned as the same object, including null or empty text.
        if (calTextCharLength(content) <= length) {
            return content;
        }
        StringBuilder contentBuilder = new StringBuilder();
        String[] subStrings = content.split("");
        for (int i = 0; i <= length; i++) {
            contentBuilder.append(subStrings[i]);
        }
        return contentBuilder.toString();
    }

    /**
     * 高 8 位为 127 时为段拍视频
     */
    public static int getVideoType(long id) {
        // Masks the top byte and shifts it down. 0x7F00000000000001 yields 127, so it is
        // TYPE_DUANPAI. The shift keeps the sign, so a top byte of 0x80 or more yields a negative
        // number and TYPE_SHENQU.
        if (127L == ((id & 0xFF00000000000000L) >> 56)) {
            return TYPE_DUANPAI;
        } else {
            return TYPE_SHENQU;
        }
    }

    public static String createRecordFileName() {
        // The name comes from the current time to the second, so two recordings started within the
        // same second get the same name.
        return createTimeStr() + ".mp4";
    }

    public static String createTimeStr() {
        Date date = new Date();
        SimpleDateFormat sdf = CommonUtils.getSimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        return sdf.format(date);
    }


    /**
     * 解析话题
     *
     * @param text
     * @return
     */
    public static Spannable parseTopicSpannable(CharSequence text) {
        // Uses mostly opaque black for the whole text and the second color for the topics.
        return parseTopicSpannable(text, Color.parseColor("#DD000000"), /*变色部分*/Color.parseColor("#5AA3E8"));
    }

    /**
     * 解析话题
     *
     * @param text
     * @param blackColor
     * @param otherColor
     */
    public static Spannable parseTopicSpannable(CharSequence text, int blackColor, int otherColor) {
        // Lazy match of text between two '#' marks. "hi #cat# and #dog#" yields "#cat#" and
        // "#dog#", while "##" has no inner text and is not matched.
        StringBuilder regex = new StringBuilder("#[^#]+?#");
        return parseTopicSpannable(text, regex.toString(), blackColor, otherColor);
    }

    public static Spannable parseTopicSpannable(CharSequence text, String reg, int blackColor, int otherColor) {
        // Empty text returns null rather than an empty Spannable, so callers must handle null.
        if (text.length() <= 0) {
            return null;
        }
        Spannable spannable = null;
        // Text that is already Spannable is changed in place, so the caller's object gets these
        // spans.
        if (text instanceof Spannable) {
            spannable = ((Spannable) text);
        } else {
            spannable = new SpannableString(text);
        }
        // The base color covers the whole text first, so the topic spans set later lie over it.
        spannable.setSpan(new ForegroundColorSpan(blackColor), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        Pattern pattern = Pattern.compile(reg);//"#.+?#" 非贪婪模式
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            String s = matcher.group(0);
            int index = -1;
            int lastIndex = 0;
            String s1 = text.toString();
            // Every occurrence of the matched topic text is colored, not just the position of the
            // match. A topic found twice is therefore colored again, and each search resumes one
            // char past the last hit.
            while ((index = s1.indexOf(s, lastIndex)) > -1) {
                spannable.setSpan(new ForegroundColorSpan(otherColor), index, index + s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                lastIndex = index + s.length() + 1;
            }
        }
        return spannable;
    }

    public static int getViewWidth(View view, int def) {
        // Returns the laid-out width; when it is 0 (for instance before layout) the view is
        // measured against the screen size and the measured width is used, or def if that is 0.
        int width = view.getWidth();
        if (width == 0) {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) (view.getContext().getSystemService(Context.WINDOW_SERVICE));
            wm.getDefaultDisplay().getMetrics(dm);
            // Measuring sets the view's measured size as a side effect.
            view.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.AT_MOST));
            width = view.getMeasuredWidth();
            if (width == 0) {
                width = def;
            }
        }
        return width;
    }

    public static String toTimeHHmmss(long miles) {

        SimpleDateFormat timer = CommonUtils.getSimpleDateFormat("HH:mm:ss");
        // In GMT+0, an elapsed time in milliseconds formats as a clock. 3,723,000 gives
        // "01:02:03", but 24 hours or more wraps: 90,000,000 gives "01:00:00".
        timer.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        return timer.format(miles);
    }

    public static long toMilliSecondTime(String dateTime) {
        SimpleDateFormat sdf = CommonUtils.getSimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long milleseconds = 0;
        try {
            // Parsed in the default time zone. On a ParseException the error is logged and 0 is
            // returned.
            Date date = sdf.parse(dateTime);
            milleseconds = date.getTime();
        } catch (ParseException e) {
            MLog.error("ShenquUtils", "toMilliSecondTime ParseException e =" + e);
        }
        return milleseconds;
    }

    public static String getFormatTimeString(long milliSecond, String formatExpression) {
        // Null or empty format returns null. Otherwise the tokens year, mon, day and hour are
        // replaced in that order, and min and sec always become "00".
        if (formatExpression == null || formatExpression.length() == 0) {
            return null;
        }
        String dateString = null;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSecond);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        try {
            dateString = formatExpression.replaceAll("year", String.valueOf(year));
            // Month, day and hour are zero-padded to two digits. With month 3, day 7 and hour 9,
            // "mon/day hour:min" becomes "03/07 09:00".
            dateString = dateString.replaceAll("mon", month < 10 ? "0" + month : "" + month);
            dateString = dateString.replaceAll("day", day < 10 ? "0" + day : "" + day);
            dateString = dateString.replaceAll("hour", hour < 10 ? "0" + hour : "" + hour);
            dateString = dateString.replaceAll("min", "00");
            dateString = dateString.replaceAll("sec", "00");
        } catch (Exception e) {
            MLog.error("ShenquUtils", "getFormatTimeString error! " + e.toString());
        }
        return dateString;
    }

    public static long formatTimeOutPut(String str) {
        if (BlankUtil.isBlank(str)) {
            return 0;
        }
        // Takes the date before the first space and the hour before the first colon, then drops
        // minutes and seconds. A time of "14:35:20" is parsed as "14:00:00".
        String[] ds = str.split(" ");
        String date = "";
        String time = "";
        String[] t;
        String h = "";
        if (!BlankUtil.isBlank(ds)) {
            date = ds[0];
            time = ds.length > 1 ? ds[1] : "";
        }
        if (!BlankUtil.isBlank(time) && time.indexOf(":") != -1) {
            t = time.split(":");
            h = t[0];
        }
        // Input without a time part, or without a colon in it, returns 0 here, just like blank
        // input.
        if (!BlankUtil.isBlank(date) && !BlankUtil.isBlank(h)) {
            return toMilliSecondTime(date + " " + h + ":00:00");
        }
        return 0;
    }

    public static String bytes2kb(long bytes) {
        BigDecimal filesize = new BigDecimal(bytes);
        BigDecimal megabyte = new BigDecimal(1024 * 1024);
        // One decimal, rounded up. "M" is used only above 1 MB: 1,048,576 bytes gives "1024.0K",
        // 1,572,864 gives "1.5M", 1,500 gives "1.5K" and 0 gives "0.0K".
        float returnValue = filesize.divide(megabyte, 1, BigDecimal.ROUND_UP)
                .floatValue();
        if (returnValue > 1)
            return (returnValue + "M");
        BigDecimal kilobyte = new BigDecimal(1024);
        returnValue = filesize.divide(kilobyte, 1, BigDecimal.ROUND_UP)
                .floatValue();
        return (returnValue + "K");
    }

    public static Bitmap compressBySize(Bitmap image, int pixelW, int pixelH) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // The bitmap is encoded to JPEG so its bytes can be decoded again, first for size only and
        // then with sampling.
        image.compress(Bitmap.CompressFormat.JPEG, 100, os);// 把压缩后的数据存放到os中
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        //只读取图片尺寸
        newOpts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeByteArray(os.toByteArray(), 0, os.toByteArray().length, newOpts);
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        // 4000x3000 aimed at 1080x1080 gives wsize ceil(3.70)=4 and hsize ceil(2.78)=3, so
        // inSampleSize is 4. The decoder may round it to a power of two.
        int wsize = (int) Math.ceil((float) w / pixelW);
        int hsize = (int) Math.ceil((float) h / pixelH);
        // When both factors are 1 or less, no sampling is set and the image is decoded at full
        // size; it is never enlarged.
        if (wsize > 1 || hsize > 1) {//如果宽或高的缩放倍数大于1
            if (wsize > hsize) {//如果宽的缩放倍数大于高的
                newOpts.inSampleSize = wsize;//按照宽的缩放比例缩放
            } else {
                newOpts.inSampleSize = hsize;//按照高的缩放比例缩放
            }
        }
        newOpts.inJustDecodeBounds = false;
        Bitmap result = BitmapFactory.decodeByteArray(os.toByteArray(), 0, os.toByteArray().length, newOpts);
        // The input image is not recycled here, so the caller still owns it.
        recycleBitmap(bitmap);
        return result;
    }

    /**
     * 回收bitmap
     *
     * @param bmp
     */
    public static void recycleBitmap(Bitmap bmp) {
        if (null != bmp && !bmp.isRecycled()) {
            bmp.recycle();
        }
    }

    /**
     * 压缩bitmap 到指定 kb以下
     *
     * @param image
     * @param sk    比如说kb
     * @return
     */
    public static Bitmap compressByQuality(Bitmap image, int sk) {
        Bitmap bitmap = null;
        // Quality steps down by 10 until size / 1024 ≤ sk, so up to sk KB plus 1023 bytes passes.
        // If even quality 0 is too big, the quality 0 result is used.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        int qulity = 100;
        // The loop tries at most 11 qualities, from 100 down to 0.
        image.compress(Bitmap.CompressFormat.JPEG, qulity, outputStream);
        boolean needRecycle = false;
        while (outputStream.toByteArray().length / 1024 > sk && qulity > 0) {
            qulity = qulity - 10;
            outputStream.reset();
            image.compress(Bitmap.CompressFormat.JPEG, qulity, outputStream);
            needRecycle = true;
        }
        // When the first encoding already fits, the input is returned untouched. Otherwise a new
        // decoded bitmap is returned and the input is recycled, so callers must stop using it.
        if (needRecycle) {
            byte[] imageBytes = outputStream.toByteArray();
            bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            ShenquUtils.recycleBitmap(image);
            return bitmap;
        }
        return image;
    }

    public static String formatSmallVideoPlayCount(int mPlayCount) {
        String postcount;
        // Negative counts also take this branch and are printed as they are.
        if (mPlayCount < 10000) {
            postcount = mPlayCount + "";//万位以下  原值输出
        } else if (mPlayCount >= 10000 && mPlayCount < 1000000) {
            // Rounds up to one decimal of 万: 12,301 gives ceil(12.301)/10 = 1.3, so "1.3万".
            // Locale.ENGLISH keeps '.' as the decimal mark.
            double value = Math.ceil(mPlayCount / 1000d) / 10d;//向上取整
            postcount = String.format(Locale.ENGLISH, "%.1f", value) + "万";
        } else { //1000000 百万级
            // Rounds half up to a whole 万: 1,234,567 gives 123.46, so "123万".
            postcount = Math.round(mPlayCount / 10000f) + "万";//四舍五入 不保留小数
        }
        return postcount;
    }
}
