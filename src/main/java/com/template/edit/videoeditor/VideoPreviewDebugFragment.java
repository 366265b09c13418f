/*
 * Debug screen whose four pairs of radio buttons mirror decoder, player and video-type settings
 * held in static fields. Static methods fill those fields from remote config, preferences and the
 * material file's video type, then push them to the most recently created instance through
 * refreshRadioButtons. Only the legacy-player pair writes back, storing the choice in CommonPref
 * under debugUseLower. loadDebugSettings, setExportSwDecoder and onResume return immediately
 * unless BasicConfig reports a debuggable build.
 */
package com.template.edit.videoeditor;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.template.edit.R;
import com.template.edit.videoeditor.bean.VideoEditBean;
import com.template.edit.videoeditor.util.EffectUtils;
import com.template.util.BasicConfig;
import com.template.util.StringUtil;
import com.template.util.pref.CommonPref;

import org.json.JSONObject;

import tv.athena.config.manager.AppConfig;

public class VideoPreviewDebugFragment extends VEBaseFragment {
    /**
     * Last fragment built by newInstance. It is cleared on destroy only if it is still this
     * fragment, so a newer instance is not dropped.
     */
    private static VideoPreviewDebugFragment instance;

    /**
     * These fields are static so they can be set before any view exists; refreshRadioButtons
     * copies them onto the buttons.
     */
    private static boolean ffmpegDecoderEnabled = true;  // 默认开启
    private static boolean legacyPlayerEnabled = true;  //默认读端开
    private static boolean mergedVideo = true;           // 默认合成视频
    private static boolean exportSwDecoder = true;

    public RadioButton ffmpegDecoderRadio;
    public RadioButton hardwareDecoderRadio;
    public RadioButton legacyPlayerOffRadio;
    public RadioButton legacyPlayerOnRadio;
    public RadioButton mergedVideoRadio;
    public RadioButton splitVideoRadio;
    public RadioButton exportSwDecoderRadio;
    public RadioButton exportHwDecoderRadio;

    public static VideoPreviewDebugFragment newInstance() {
        // Each call replaces the instance that the static methods update.
        instance = new VideoPreviewDebugFragment();
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ve_video_preview_debug_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ffmpegDecoderRadio = view.findViewById(R.id.txt1_rb1);
        hardwareDecoderRadio = view.findViewById(R.id.txt1_rb2);
        legacyPlayerOffRadio = view.findViewById(R.id.txt2_rb1);
        // Both buttons of the pair are set explicitly, so exactly one stays checked after a click.
        // The "off" button stores false, which loadDebugSettings reads back as legacyPlayerEnabled
        // true.
        legacyPlayerOffRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonPref.instance().putBoolean(TemplateKeys.debugUseLower, false);
                legacyPlayerOffRadio.setChecked(true);
                legacyPlayerOnRadio.setChecked(false);
            }
        });
        legacyPlayerOnRadio = view.findViewById(R.id.txt2_rb2);
        legacyPlayerOnRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonPref.instance().putBoolean(TemplateKeys.debugUseLower, true);
                legacyPlayerOnRadio.setChecked(true);
                legacyPlayerOffRadio.setChecked(false);
            }
        });

        mergedVideoRadio = view.findViewById(R.id.txt3_rb1);
        splitVideoRadio = view.findViewById(R.id.txt3_rb2);
        exportSwDecoderRadio = view.findViewById(R.id.txt4_rb1);
        exportHwDecoderRadio = view.findViewById(R.id.txt4_rb2);

        View rootView = view.findViewById(R.id.root_view);
        rootView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!BasicConfig.getInstance().isDebuggable()) {
            return;
        }
        // Repaints the buttons from the static fields each time the screen returns.
        refreshRadioButtons();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * True only in a debuggable build.
     */
    public static boolean enabled() {
        if (BasicConfig.getInstance().isDebuggable()) {

            return true;
        }
        return false;
    }

    public static void loadDebugSettings(String filePath) {
        if (!BasicConfig.getInstance().isDebuggable()) {
            return;
        }
        try {
            VideoEditBean.VideoType videoType = EffectUtils.getVideoType(filePath);
            // mergedVideo is true only when EffectUtils classifies the file as MERGED_VIDEO.
            mergedVideo = videoType == VideoEditBean.VideoType.MERGED_VIDEO;

            String jsonString =
                    AppConfig.INSTANCE.getString("template_basevideoview_hard_decode_setting",
                                                      "");
            if (!StringUtil.isEmpty(jsonString)) {
                JSONObject jsonObject = new JSONObject(jsonString);

                // Becomes false only when "player-ffmpeg-dec" is 1; an empty config or a missing
                // key keeps the previous value. For example, {"player-ffmpeg-dec":1} leads to the
                // hardware radio being checked.
                if (jsonObject.has("player-ffmpeg-dec")) {
                    ffmpegDecoderEnabled = jsonObject.getInt("player-ffmpeg-dec") != 1;
                }
            }

            jsonString =
                    AppConfig.INSTANCE.getString("media_recorder_settings", "");
            if (!StringUtil.isEmpty(jsonString)) {
                JSONObject jsonObject = new JSONObject(jsonString);

                if (jsonObject.has("export_swdecoder")) {
                    // False only when export_swdecoder is 1 and ffmpeg-export is 0. ffmpeg-export
                    // is read only when the first value is 1; if that key is absent, the JSON
                    // exception jumps to the catch and skips the lines below.
                    exportSwDecoder = jsonObject.getInt("export_swdecoder") != 1 ||
                            jsonObject.getInt("ffmpeg-export") != 0;
                }

            }

            // A stored false, or no stored value, yields true.
            legacyPlayerEnabled = !CommonPref.instance().getBoolean(TemplateKeys.debugUseLower, false);

            refreshRadioButtons();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overrides the value loaded from config and repaints the buttons.
     */
    public static void setExportSwDecoder(boolean softSwDecoder) {
        if (!BasicConfig.getInstance().isDebuggable()) {
            return;
        }
        try {
            exportSwDecoder = softSwDecoder;
            refreshRadioButtons();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void refreshRadioButtons() {
        // If the instance exists but onViewCreated has not yet bound the buttons, the resulting
        // exception is caught and printed.
        try {
            if (instance != null) {
                instance.ffmpegDecoderRadio.setChecked(ffmpegDecoderEnabled);
                instance.hardwareDecoderRadio.setChecked(!ffmpegDecoderEnabled);
                instance.legacyPlayerOffRadio.setChecked(legacyPlayerEnabled);
                instance.legacyPlayerOnRadio.setChecked(!legacyPlayerEnabled);
                instance.mergedVideoRadio.setChecked(mergedVideo);
                instance.splitVideoRadio.setChecked(!mergedVideo);
                instance.exportSwDecoderRadio.setChecked(exportSwDecoder);
                instance.exportHwDecoderRadio.setChecked(!exportSwDecoder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
