/*
 * Reads effect JSON files from disk and turns their sections into beans: a version string, music
 * items, the video type, video clips, a merged-video mask and filter sizes. It can also rewrite a
 * file's durations in place. Every parser goes through readJsonFile. The apply methods copy
 * remote-config strings into DynamicParamConfig. The three static flags are shared with the
 * listener classes, which use them so that each apply method runs only once.
 */
package com.template.edit.videoeditor.util;

import android.text.TextUtils;

import com.template.edit.videoeditor.bean.EffectItem;
import com.template.edit.videoeditor.bean.MaskConfig;
import com.template.edit.videoeditor.bean.VideoClip;
import com.template.edit.videoeditor.bean.VideoEditBean;
import com.template.util.FileUtil;
import com.template.util.log.MLog;
import com.zalsaza.api.config.DynamicParamConfig;
import com.zalsaza.toolbox.asset.FileUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.athena.config.manager.AppConfig;

public class EffectUtils {
    /**
     * Set to true by the matching listener class after its apply method has run. Nothing shown
     * clears them, so later config changes are not pushed again.
     */
    static boolean nativeWindowApplied = false;
    static boolean textureTypeApplied = false;
    static boolean hardDecodeApplied = false;

    public static String getEffectVersion(String effectPath) {
        String version = null;
        try {
            JSONObject root = readJsonFile(effectPath);
            version = root.optString("ofversion");
        } catch (Exception e) {
            MLog.error("EffectUtils", "getEffectVersion error effectPath=%s", null, effectPath);
        }

        if (TextUtils.isEmpty(version)) {
            version = "0.0.0.0";
        }
        return version;
    }

    /**
     * 解析配置中的音乐信息
     */
    public static List<EffectItem> parseMusicConfig(String effectPath) throws Exception {
        // Read and parse failures propagate to the caller. Null means musicConfig is absent or its
        // musics array is missing or empty. Entries that are not objects are skipped, so the list
        // can still come back empty.
        JSONObject root = readJsonFile(effectPath);

        JSONObject effect = root.optJSONObject("musicConfig");
        if (effect == null) {
            return null;
        }
        // 获取配置对应的音乐信息
        JSONArray musicArray = effect.optJSONArray("musics");
        if (musicArray == null || musicArray.length() <= 0) {
            return null;
        }

        List<EffectItem> effectMusicList = new ArrayList<>();
        for (int i = 0; i < musicArray.length(); i++) {
            // 音频信息
            JSONObject musicObject = musicArray.optJSONObject(i);
            if (musicObject == null) {
                continue;
            }

            EffectItem effectMusic = new EffectItem();
            effectMusic.name = musicObject.optString("name");
            // The entry's beginTime, default 0, is stored in itemType.
            effectMusic.itemType = musicObject.optInt("beginTime", 0);
            effectMusicList.add(effectMusic);
        }
        return effectMusicList;
    }


    /**
     * 检查配置的视频类型
     */
    public static VideoEditBean.VideoType getVideoType(String effectPath) throws Exception {
        // A missing file gives NO_FOUND without throwing. An existing file with malformed JSON
        // throws from readJsonFile.
        if (!FileUtil.checkIfFileExists(effectPath)) {
            return VideoEditBean.VideoType.NO_FOUND;
        }

        JSONObject root = readJsonFile(effectPath);
        JSONObject effect = root.optJSONObject("videoConfig");
        if (effect == null) {
            return VideoEditBean.VideoType.NO_FOUND;
        }

        int count = effect.optInt("count");
        JSONArray transitions = effect.optJSONArray("transitions");
        JSONArray videos = effect.optJSONArray("videos");

        JSONObject mergedVideoObject = effect.optJSONObject("mergedVideo");

        String mergedVideoUrl = "";
        if (mergedVideoObject != null) {
            mergedVideoUrl = mergedVideoObject.optString("url");
        }

        // Checked in order: a non-empty transitions array, then a non-empty mergedVideo url, then
        // a positive count with a non-empty videos array. A config with both transitions and a
        // mergedVideo url is TRANSITION_VIDEO. One with count 0 and three videos is NO_FOUND.
        if (transitions != null && transitions.length() > 0) {
            return VideoEditBean.VideoType.TRANSITION_VIDEO;
        } else if (mergedVideoUrl.length() > 0) {
            return VideoEditBean.VideoType.MERGED_VIDEO;
        } else if ((count > 0) && (videos != null) && (videos.length() > 0)) {
            return VideoEditBean.VideoType.VIDEO_LIST;
        }

        return VideoEditBean.VideoType.NO_FOUND;
    }

    public static Boolean needsLocationPermission(String effectPath) throws Exception {
        JSONObject root = readJsonFile(effectPath);
        // A missing key means no permission is needed.
        boolean needLocationPermition = root.optBoolean("requestLocationPermission", false);
        return needLocationPermition;
    }

    public static List<VideoClip> parseVideoList(String effectPath) throws Exception {
        // Null covers a missing file, a missing videoConfig, or a missing or empty videos array.
        // Entries that are not objects are skipped.
        if (!FileUtil.checkIfFileExists(effectPath)) {
            return null;
        }

        JSONObject root = readJsonFile(effectPath);
        JSONObject effect = root.optJSONObject("videoConfig");
        if (effect == null) {
            return null;
        }

        JSONArray videos = effect.optJSONArray("videos");
        if (videos == null || videos.length() <= 0) {
            return null;
        }

        List<VideoClip> packageVideoList = new ArrayList<>();
        for (int i = 0; i < videos.length(); i++) {
            // 视频列表信息
            JSONObject videoObject = videos.optJSONObject(i);
            if (videoObject == null) {
                continue;
            }

            VideoClip video = new VideoClip();
            video.videoPath = videoObject.optString("filePath");
            // Times are read as long with default 0, and audio stays off unless "audioEnable" is
            // true.
            video.startTime = videoObject.optLong("beginTime", 0);
            video.endTime = videoObject.optLong("endTime", 0);
            video.audioEnable = videoObject.optBoolean("audioEnable", false);
            packageVideoList.add(video);
        }

        return packageVideoList;
    }

    public static MaskConfig parseMergedVideo(String effectPath) throws Exception {
        // Only a missing videoConfig gives null. mergedVideo, its nested videoConfig and its rect
        // array are dereferenced directly, so a caller needs all three present.
        JSONObject root = readJsonFile(effectPath);
        JSONObject effect = root.optJSONObject("videoConfig");
        if (effect == null) {
            return null;
        }

        JSONObject mergedVideoObject = effect.optJSONObject("mergedVideo");
        String mergedVideoUrl = mergedVideoObject.optString("url");

        JSONObject mergedVideoConfigObject = mergedVideoObject.optJSONObject("videoConfig");
        int count = mergedVideoConfigObject.optInt("count");
        JSONArray rects = mergedVideoConfigObject.optJSONArray("rect");

        MaskConfig maskConfig = new MaskConfig();
        maskConfig.videoPath = mergedVideoObject.optString("url");
        maskConfig.mask.count = count;
        for (int i = 0; i < rects.length(); i++) {
            JSONObject rectObjet = rects.optJSONObject(i);
            if (rectObjet == null) {
                continue;
            }

            MaskConfig.MaskRect maskRect = new MaskConfig.MaskRect();
            // Each rect defaults to position 0,0 and size 2×2. Width and height are read as ints.
            maskRect.x = rectObjet.optDouble("x", 0);
            maskRect.y = rectObjet.optDouble("y", 0);
            maskRect.width = rectObjet.optInt("width", 2);
            maskRect.height = rectObjet.optInt("height", 2);
            maskConfig.mask.rects.add(maskRect);
        }
        return maskConfig;
    }

    /**
     * 将特效json及其filter_list中的duration字段修改为视频总时长
     */
    public static void changeEffectDuration(String path, String videoPath, int totalDuration) {
        try {
            // Sets the root duration and each filter's endTime and duration to totalDuration: with
            // 15000, all three become 15000 and start times stay as they are. Any read or write
            // failure is only logged.
            JSONObject root = readJsonFile(path);
            root.put("duration", totalDuration);

            JSONArray filterList = root.optJSONArray("filter_list");
            for (int i = 0; filterList != null && i < filterList.length(); i++) {
                JSONObject filterObject = filterList.optJSONObject(i);
                if (filterObject == null) {
                    continue;
                }
                filterObject.put("endTime", totalDuration);
                filterObject.put("duration", totalDuration);
            }

            // The file is deleted and then written again with the compact single-line form of the
            // modified tree.
            FileUtil.deleteFile(path);
            FileUtils.writeToFile(path, root.toString());
        } catch (Exception e) {
            MLog.error("EffectUtils", "change effect duration failure");
        }
    }

    public static List<FilterSize> parseFilterSizes(String path) {
        // Never returns null. If filter_list is missing, the loop throws, the catch logs it, and
        // whatever was collected so far (here nothing) is returned. Entries without "paramf" are
        // skipped, and the capitalised "Width" and "Height" default to 0.
        List<FilterSize> sizes = new ArrayList<>();
        try {
            JSONObject root = readJsonFile(path);
            JSONArray filterList = root.optJSONArray("filter_list");
            for (int i = 0; i < filterList.length(); i++) {
                JSONObject filterObject = filterList.optJSONObject(i);
                if (filterObject == null) {
                    continue;
                }

                JSONObject paramfObject = filterObject.optJSONObject("paramf");
                if (paramfObject == null) {
                    continue;
                }

                double width = paramfObject.optDouble("Width", 0);
                double height = paramfObject.optDouble("Height", 0);
                sizes.add(new FilterSize(width, height));
            }

        } catch (Exception e) {
            MLog.error("EffectUtils", "change effect duration failure");
        }

        return sizes;
    }

    public static class FilterSize {
        private double width;
        private double height;

        public FilterSize(double width, double height) {
            this.width = width;
            this.height = height;
        }

        public double getWidth() {
            return width;
        }
    }

    private static JSONObject readJsonFile(String path) throws Exception {
        // Lines are joined without separators, which JSON tolerates because line breaks only occur
        // as whitespace between tokens. The reader uses the platform default charset and is closed
        // even when parsing fails. A missing file or invalid JSON throws to the caller.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path)))) {
            StringBuilder json = new StringBuilder();
            String line = "";
            while ((line = reader.readLine()) != null) {
                json.append(line);
            }

            return new JSONObject(json.toString());
        }
    }

    /**
     * Pushes the raw string stored under "upload_texture_type" into DynamicParamConfig and skips
     * an empty or unset value. The next two methods do the same for "use_nativewindow" and the
     * hard-decode key.
     */
    public static void applyTextureTypeConfig() {
        String textureTypeParams = AppConfig.INSTANCE.getString("upload_texture_type", "");
        if (!TextUtils.isEmpty(textureTypeParams)) {
            DynamicParamConfig.getInstance().setDynamicParam(textureTypeParams);
        }
    }

    public static void applyNativeWindowConfig() {
        String nativeRenderParams = AppConfig.INSTANCE.getString("use_nativewindow", "");
        if (!TextUtils.isEmpty(nativeRenderParams)) {
            DynamicParamConfig.getInstance().setDynamicParam(nativeRenderParams);
        }
    }

    public static void applyHardDecodeConfig() {
        String enableBaseVideoViewHardDecodeConf = AppConfig.INSTANCE.getString("template_basevideoview_hard_decode_setting", "");
        if (!TextUtils.isEmpty(enableBaseVideoViewHardDecodeConf)) {
            DynamicParamConfig.getInstance().setDynamicParam(enableBaseVideoViewHardDecodeConf);
        }
    }
}
