/*
 * Places repeating nickname watermark effects over a video through a FilterEffectManager.
 * addOfficialWaterMask first re-extracts the watermark asset archive into a fixed directory. It
 * then adds one text effect per 6000-unit window until the windows cover the duration, alternating
 * the location value between 0 and 3, and returns the effect ids in order. One shared instance is
 * obtained through getInstance.
 */
package com.template.share.util;

import android.content.Context;
import android.text.TextUtils;

import com.template.util.BasicConfig;
import com.template.util.BasicFileUtils;
import com.template.util.FileUtil;
import com.template.util.Singleton;
import com.template.util.log.MLog;
import com.zalsaza.gpuimagefilter.filter.FilterEffectManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.athena.config.manager.AppConfig;

/**
 * 水印工具类
 */
public class WatermarkUtil {
    /**
     * Both paths are fixed per instance, and each watermark call deletes and refills effectDir.
     */
    private final String effectDir = BasicConfig.getInstance().getRootDir() + File.separator + "sodaEffect";
    private final String effectPath = effectDir + File.separator + "effect0.ofeffect";

    private WatermarkUtil() {
    }

    private static Singleton<WatermarkUtil> instanceHolder = new Singleton<WatermarkUtil>() {
        @Override
        protected WatermarkUtil newInstance() {
            return createInstance();
        }

        protected WatermarkUtil createInstance() {
            WatermarkUtil instance = new WatermarkUtil();
            return instance;
        }
    };

    public static WatermarkUtil getInstance() {
        return instanceHolder.get();
    }

    public List<Integer> addOfficialWaterMask(FilterEffectManager noizzFilter, Context context, String nickName, double duration) {
        List<Integer> editTickerEffectIdList = new ArrayList<>();
        // Extraction finishes before any effect is added, so effectResPath points at freshly
        // unzipped files.
        String effectResPath = prepareEffectPath(context, nickName);
        MLog.info("MaskUtil", "addOfficialWaterMask begin nickNam=%s, duration=%.2f", nickName, duration);
        // A non-empty nickname gets a fixed ID label prefix; a null or empty one is passed to the
        // effect unchanged.
        if (!TextUtils.isEmpty(nickName)) {
            nickName = "NOIZZ ID:" + nickName;
        }

        int maskStartTime = 0;
        int maskEndTime = 6000;
        int sign = 1;
        // duration is compared directly with the window bounds, so it must use the same unit. At
        // least one effect is always added, and the loop stops once the next window would start
        // after duration. For 13000 it adds windows 0-6000, 6000-12000 and 12000-18000 at
        // locations 0, 3, 0. For exactly 12000 the third window is still added, because the test
        // is strictly greater.
        while (true) {
            MLog.info("MaskUtil", "maskStartTime " + maskStartTime + " maskEndTime "
                    + maskEndTime + " durationTime " + duration);
            // 添加水印特效
            FilterEffectManager iNoizzFilter = noizzFilter;
            int editTickerEffectId = iNoizzFilter.addEffect(14, "-1");
            Map<String, Object> attrMap = new HashMap<>(2);
            attrMap.put("0:Location", sign == 1 ? 0 : 3);//effect location
            // XOR with 1 flips sign between 1 and 0, so successive windows alternate location.
            sign = sign ^ 1;
            attrMap.put("0:Text", nickName);
            Map<Integer, Object> stickerEditAttrMap = new HashMap<>(3);
            stickerEditAttrMap.put(1, effectResPath);
            stickerEditAttrMap.put(2, attrMap);
            // The window goes in as a [start, end] long pair in the same unit as duration.
            stickerEditAttrMap.put(64, new long[]{maskStartTime, maskEndTime});
            iNoizzFilter.updateEffectParams(editTickerEffectId, stickerEditAttrMap);
            MLog.info("MaskUtil", "official watermark editTickerEffectId " + editTickerEffectId + " startTime " + maskStartTime + " endTime " + maskEndTime);
            editTickerEffectIdList.add(editTickerEffectId);
            maskStartTime = maskEndTime;
            maskEndTime += 6000;
            if(maskStartTime > duration){
                MLog.info("MaskUtil", "addOfficialWaterMask end nickNam=%s", nickName);
                break;
            }
        }
        return editTickerEffectIdList;
    }

    private String prepareEffectPath(Context context, String nickName) {
        extractWatermarkAssets(context, nickName);
            return effectPath;
    }

    private void extractWatermarkAssets(Context context, String nickName) {
        // Removing the old directory first keeps files from an earlier extraction from lingering;
        // a boolean app config flag picks which of two archives is unzipped.
        BasicFileUtils.removeDir(effectDir);
        FileUtil.copyAssetsAndUnZip(context, AppConfig.INSTANCE.getBoolean("shell_use_noizz_watermark", false) ? "noizz_waterEffect.zip" : "waterEffect.zip", effectDir);
    }
}
