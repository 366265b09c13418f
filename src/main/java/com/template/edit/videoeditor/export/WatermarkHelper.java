/*
 * Lazily built singleton that places repeating text watermarks on a filter group along a video's
 * timeline. Each add call first wipes the effect directory and unpacks a watermark asset zip into
 * it, then adds one filter per fixed-length time slot, with consecutive slots alternating between
 * two location modes. A config flag chooses both the zip and the slot length: 100000 per slot with
 * the color watermark, 6000 otherwise. The returned list holds the new filter ids in timeline
 * order.
 */
package com.template.edit.videoeditor.export;

import android.content.Context;
import android.text.TextUtils;

import com.template.util.BasicConfig;
import com.template.util.FileUtil;
import com.template.util.Singleton;
import com.template.util.log.MLog;
import com.zalsaza.gpuimagefilter.base.EditFilterGroup;
import com.zalsaza.gpuimagefilter.base.EffectFilterGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.athena.config.manager.AppConfig;

/**
 * 打水印的工具类
 */
public class WatermarkHelper {

    /**
     * getInstance delegates to this holder, whose newInstance calls the private constructor.
     */
    private static Singleton<WatermarkHelper> instance = new Singleton<WatermarkHelper>() {
        @Override
        protected WatermarkHelper newInstance() {
            return new WatermarkHelper();
        }
    };

    /**
     * Both paths are fixed when the helper is created; effectPath names a file inside the
     * directory that the unpacked zip provides.
     */
    private final String effectDir = BasicConfig.getInstance().getRootDir() + File.separator + "sodaEffect";
    private final String effectPath = effectDir + File.separator + "effect0.ofeffect";

    private WatermarkHelper() {
    }

    public static WatermarkHelper getInstance() {
        return instance.get();
    }


    /**
     * Slots start at 0 and continue while a slot's start does not exceed duration, so at least one
     * filter is always added. With the plain watermark and duration 13000, the slots are [0,6000],
     * [6000,12000] and [12000,18000]; after the third, the start 18000 exceeds 13000 and three ids
     * are returned. A duration of exactly 12000 also yields three, since a start equal to duration
     * still gets a slot.
     */
    public List<Integer> addWatermarkEffects(EffectFilterGroup filter, Context context, String nickName, int duration) {
        List<Integer> ids = new ArrayList<>();
        String filePath = resolveEffectPath(context, nickName);
        MLog.info("MaskUtil", "duration " + duration + " Path: " + filePath);
        boolean useColorWatermark = AppConfig.INSTANCE.getBoolean("shell_use_color_watermark", false);
        int maskStartTime = 0;
        int maskEndTime = useColorWatermark ? 100 * 1000 : 6 * 1000;
        if (!TextUtils.isEmpty(nickName)) {
            nickName = "VIDCLIP ID:" + nickName;
        }
        boolean isVertical = true;
        while (true) {
            MLog.info("MaskUtil", "maskStartTime " + maskStartTime + " maskEndTime " + maskEndTime + " durationTime " + duration);
            int tickerEffectId = filter.addFilter(14, "-1");
            Map<String, Object> tickerInfo = new HashMap<>(2);
            // The first slot uses mode 0, the next 3, and so on, which is the reverse of
            // addOfficialWatermark.
            tickerInfo.put("0:locationMode", isVertical ? 0: 3);
            // An empty or null name is stored as an empty string rather than as null.
            if (TextUtils.isEmpty(nickName)) {
                tickerInfo.put("0:Text", "");
            } else {
                tickerInfo.put("0:Text", nickName);
            }
            Map<Integer, Object> UserInfo = new HashMap<>(3);
            UserInfo.put(1, filePath);
            UserInfo.put(2, tickerInfo);
            long[] timeInfo = new long[]{maskStartTime, maskEndTime};
            // Key 1 holds the effect file, key 2 the text settings and key 64 the slot's start and
            // end, in the same units as duration.
            UserInfo.put(64, timeInfo);
            filter.updateFilterConfig(tickerEffectId, UserInfo);
            MLog.info("MaskUtil", "official watermark editTickerEffectId " + tickerEffectId + " startTime " + maskStartTime + " endTime " + maskEndTime);
            ids.add(tickerEffectId);
            maskStartTime = maskEndTime;
            maskEndTime = maskEndTime + (useColorWatermark ? 100 * 1000 : 6 * 1000);
            isVertical = !isVertical;
            if (maskStartTime > duration) {
                break;
            }
        }

        return ids;
    }

    /**
     * Tiles the timeline the same way as addWatermarkEffects, but the first slot uses location
     * mode 3, and the prefixed name is stored as it stands, so a null name goes into the text
     * settings as null.
     */
    public List<Integer> addOfficialWatermark(EditFilterGroup filter, Context context, String nickName, double duration) {
        List<Integer> ids = new ArrayList<>();
        String filePath = resolveEffectPath(context, nickName);
        MLog.info("MaskUtil", "addOfficialWaterMask begin " + "nickNam=%s, duration=%.2f", nickName, duration);
        boolean useColorWatermark = AppConfig.INSTANCE.getBoolean("shell_use_color_watermark", false);
        int maskStartTime = 0;
        int maskEndTime = useColorWatermark ? 100 * 1000 : 6 * 1000;
        if (!TextUtils.isEmpty(nickName)) {
            nickName = "VIDCLIP ID:" + nickName;
        }
        boolean isVertical = true;
        while (true) {
            MLog.info("MaskUtil", "maskStartTime " + maskStartTime + " maskEndTime " + maskEndTime + " durationTime " + duration);
            int tickerEffectId = filter.addFilter(14, "-1");
            Map<String, Object> tickerInfo = new HashMap<>(2);
            tickerInfo.put("0:locationMode", isVertical ? 3: 0);
            tickerInfo.put("0:Text", nickName);
            Map<Integer, Object> UserInfo = new HashMap<>(3);
            UserInfo.put(1, filePath);
            UserInfo.put(2, tickerInfo);
            long[] timeInfo = new long[]{maskStartTime, maskEndTime};
            UserInfo.put(64, timeInfo);
            filter.updateFilterConfig(tickerEffectId, UserInfo);
            MLog.info("MaskUtil", "official watermark editTickerEffectId " + tickerEffectId + " startTime " + maskStartTime + " endTime " + maskEndTime);
            ids.add(tickerEffectId);
            maskStartTime = maskEndTime;
            maskEndTime = maskEndTime + (useColorWatermark ? 100 * 1000 : 6 * 1000);
            isVertical = !isVertical;
            // Same stop rule as addWatermarkEffects, carried over to a double duration: a slot is
            // added while its start is at most duration.
            if (!(maskStartTime <= duration)) {
                break;
            }
        }
        MLog.info("MaskUtil", "addOfficialWaterMask end " + "nickNam=%s", nickName);
        return ids;
    }

    private String resolveEffectPath(Context context, String nickName) {
        extractEffectAssets(context, nickName);
        return effectPath;
    }

    private void extractEffectAssets(Context context, String nickName) {
        // Clears the shared directory before unpacking, so files left by the other zip do not
        // remain when the color flag changes.
        FileUtil.redlDeleteDirWithFile(new File(effectDir), false);
        String zipName = AppConfig.INSTANCE.getBoolean("shell_use_color_watermark", false) ? "colorWaterEffect.zip" : "waterEffect.zip";
        FileUtil.copyAssetsAndUnZip(context, zipName, effectDir);
    }
}
