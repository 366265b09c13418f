/*
 * Describes one input slot of a template, filled by Gson from JSON through the @SerializedName
 * keys: its type (one of the TYPE_ constants), source paths, size limits, TTS settings,
 * segmentation options and nested key, image-effect, camera and dropdown lists. Two getters turn
 * older single-value keys into list form on first read: getMultiPath converts multi_path strings
 * into InputMultiBean objects, and getMultiVenusSegment wraps venus_segment into one
 * InputVenusBean. The path helpers derive the file extension and the lyric and segment side files
 * from path. clone gives a shallow copy, so the copy and the original share every list and nested
 * object.
 */
package com.template.edit.videoeditor.pojo;

import com.google.gson.annotations.SerializedName;
import com.template.util.FileUtil;
import com.template.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InputBean implements Serializable, Cloneable{
    /**
     * @desc 输入类型：视频
     */
    public static final String TYPE_VIDEO = "video";
    /**
     * @desc 输入类型: 图片
     */
    public static final String TYPE_IMAGE = "image";
    /**
     * @desc 输入类型: 资源视频
     */
    public static final String TYPE_RESOURCE = "resource";
    /**
     * @desc 输入类型: SmartVideo
     */
    public static final String TYPE_SMART_VIDEO = "smart_video";
    /**
     * @desc 输入类型: 多图片
     */
    public static final String TYPE_MULTI_IMAGE = "multi_image";
    /**
     * @desc 输入类型: 多视频
     */
    public static final String TYPE_MULTI_VIDEO = "multi_video";

    /**
     * @desc 输入类型: Effect
     */
    public static final String TYPE_EFFECT = "effect";
    /**
     * @desc 输入类型: 相机
     */
    public static final String TYPE_CAMERA = "camera";
    /**
     * @desc 输入类型: 打开相机
     */
    public static final String TYPE_OPEN_CAMERA = "open_camera";

    public static final String TYPE_FULL_CAMERA = "full_camera";

    public static final String TYPE_LYRIC_STRING = "lyric";
    /**
     * @desc 输入类型: text
     */
    public static final String TYPE_STRING = "string";
    /**
     * @desc 输入类型: 音乐
     */
    public static final String TYPE_MUSIC = "music";
    /**
     * @desc 输入类型: ai 抠图
     */
    public static final String TYPE_SEGMENT_IMAGE = "segment_image";
    /**
     * @desc 输入类型: ai 图片
     */
    public static final String TYPE_AI_IMAGE = "ai_image";

    //------- string type
    public static final String ST_NUMBER = "number";
    public static final String ST_ENGLISH = "english";
    public static final String ST_CHINESE = "chinese";
    public static final String ST_DATE = "date";
    public static final String ST_TIME = "time";
    public static final String ST_REGULAR = "regular";

    //------- Multiline type
    public static final int MULTILINE_OFF  = 0;
    public static final int MULTILINE_ON  = 1;

    //------- venus_segment 扩展选项，当前支持的枚举
    public static final String VENUS_SKY  = "sky";


    /**
     * With only the implicit no-arg constructor, Gson builds this object through it, so a key
     * absent from the JSON keeps its initializer value, for example ttsVolume stays -1 and
     * aspectRatioType stays 3.
     */
    @SerializedName("id")
    public String id = "";

    @SerializedName("multi_dir")
    public String multiDir = "";

    @SerializedName("type")
    public String type = "";

    @SerializedName("auto_segmenting")
    public boolean autoSegmenting = false;

    //输入原始文件路径：图片，视频路径，TTS 文案
    @SerializedName("path")
    public String path = "";

    /**
     * Older list of plain path strings; read only through getMultiPath, which converts it.
     */
    @SerializedName("multi_path")
    private List<String> oldMultiPath = new ArrayList<>();

    /**
     * Fills multiPath from oldMultiPath only while multiPath is empty, giving each legacy path
     * width 0, height 0, no face check, empty mask, maxLength 0, aspect ratio type 3 and an empty
     * segment list; a null scale type leaves InputMultiBean's "fillBlur" default. Once filled, the
     * list is returned as is, so later changes to oldMultiPath are not picked up.
     */
    public List<InputMultiBean> getMultiPath() {
        if(multiPath.size() <= 0 && oldMultiPath.size() >= 0){
            for(String multi :oldMultiPath){
                multiPath.add(new InputMultiBean(multi,0,0,false,null, false,"",0,3 ,new ArrayList<>()));
            }
        }
        return multiPath;
    }

    public List<InputMultiBean> multiPath = new ArrayList<>();

    //素材最低多张图片
    @SerializedName("min_path_count")
    public int minPathCount = 1;

    //UIINFO 路径
    @SerializedName("uiinfo_path")
    public String uiinfoPath = "";

    //网页模型参数
    @SerializedName("model")
    public List<String> webModel = new ArrayList<>();

    /**
     * 以下为TTS参数
     */
    @SerializedName("tts_volume")
    public int ttsVolume = -1;
    @SerializedName("tts_speed")
    public int ttsSpeed = -1;
    @SerializedName("tts_pit")
    public int ttsPit = -1;
    @SerializedName("max_length")
    public int maxLength = 0;
    @SerializedName("random_text_from_file")
    public String randomTextFromFile = null;

    /**
     * 参数说明
     */
    @SerializedName("title")
    public String title = "";
    /**
     * 参数tips, 可用作 image/video/text/multi_image/multi_video 这类的提示说明
     */
    @SerializedName("tips")
    public String tips = "";

    /**
     * width, height 约束参数，图片 + 视频
     * 约束图片、视频的最小大小
     */
    @SerializedName("width")
    public int width = 0;
    @SerializedName("height")
    public int height = 0;


    /**
     * venus_segment_type, venus_segment 图片类型相关
     */
    @SerializedName("venus_segment_type")
    public String venusSegmentType = "background";

    /**
     * 天空场景下需要的第三方的参数配置
     */
    @SerializedName("sky_ofanim")
    private String skyOfanim;

    /**
     * venus_segment 图片 AI 抠类型相关，路径输出
     */
    @SerializedName("venus_segment")
    private String venusSegment;

    @SerializedName("multi_venus_segment")
    private List<InputVenusBean> multiVenusSegment = new ArrayList<>();

    /**
     * When the list is empty but the older single venus_segment path is set, that path is added
     * once, together with venusSegmentType and skyOfanim, so callers see one list form either way.
     */
    public List<InputVenusBean> getMultiVenusSegment() {
        if(multiVenusSegment.size() <=0 && !StringUtil.isEmpty(venusSegment)){
            multiVenusSegment.add(new InputVenusBean(venusSegment,venusSegmentType,skyOfanim));
        }
        return multiVenusSegment;
    }

    /**
     * Replaces the list only while it is empty and no single venus_segment path is set; otherwise
     * the call has no effect, so data already read from JSON is kept.
     */
    public void setMultiVenusSegment(List<InputVenusBean> multiVenusSegment) {
        if(this.multiVenusSegment.size() <=0 && StringUtil.isEmpty(venusSegment)) {
            this.multiVenusSegment = multiVenusSegment;
        }
    }

    @SerializedName("ignore_valid")
    public boolean ignoreValid = false;

    //原始路径参数，类型展示参数
    @SerializedName("origin_path")
    public String originPath = "";
    @SerializedName("string_type")
    public String stringType = "string";

    /**
     * Default 3 is the same value getMultiPath gives to converted legacy entries.
     */
    @SerializedName("aspectRatioType")
    public int aspectRatioType = 3;

    /**
     * Compared with MULTILINE_OFF (0) and MULTILINE_ON (1).
     */
    @SerializedName("multiline")
    public int multiline = 0;

    @SerializedName("auto_wrap_length")
    public int autoWraoLength = -1;

    @SerializedName("auto_scale_fit")
    public boolean autoScaleFit = false;

    @SerializedName("auto_scale_type")
    public String autoScaleType = "fillBlur";

    @SerializedName("auto_transition")
    public boolean autoTransition = false;

    public static class Key implements Serializable{
        @SerializedName("key")
        public String key;
        @SerializedName("replace_value")
        public String replaceValue;
        @SerializedName("start_index")
        public int startIndex;
        @SerializedName("end_index")
        public int endIndex;
    }

    public static class ImageEffect implements Serializable{
        @SerializedName("image_path")
        public String imagePath;
        @SerializedName("effect_path")
        public String effectPath;
        @SerializedName("background_path")
        public String backgroundPath;
        @SerializedName("locus_keyframe")
        public String locusKeyframe;
    }

    public static class CameraInfo implements Serializable{
        @SerializedName("need_alpha")
        public boolean needAlpha;
        @SerializedName("background_music")
        public String backgroundMusic;
        @SerializedName("mask")
        public String mask;
        @SerializedName("preview_padding")
        public int previewPadding;
        @SerializedName("effect_path")
        public String effectPath;
        @SerializedName("output_width")
        public int outputWidth;
        @SerializedName("output_height")
        public int outputHeight;
        @SerializedName("output_path")
        public String outputPath;
        @SerializedName("speed")
        public float speed=1f;
        @SerializedName("front_camera")
        public boolean frontCamera = true;//默认前置相机
        @SerializedName("switch_camera")
        public boolean switchCamera = true;//默认允许切后置相机
        @SerializedName("enable_shadow")
        public boolean enableShadow = true;//默认开启阴影
        @SerializedName("count_down")
        public int countDown = 0; //倒计时秒数，不传不填
        @SerializedName("record_duration")
        public int recordDuration = 0; //录制时长，不传不填

        @SerializedName("face_detect")
        public boolean faceDetect = true;//默认人脸识别


        public static final String NORMAL_EFFECT = "NORMAL_EFFECT";

        /**
         * A null path counts as not video; the suffix match is case-sensitive and has no dot, so
         * "out.mp4" and "a.gif" are true and "a.GIF" is false.
         */
        public boolean isTakeVideo() {
            return outputPath != null && (outputPath.endsWith("mp4") || outputPath.endsWith("gif"));
        }
    }


    public static class Dropdown implements Serializable{
        @SerializedName("name")
        public String name;
        @SerializedName("path")
        public String path;
        @SerializedName("video_path")
        public String videoPath;
        @SerializedName("uiinfo_path")
        public String uiinfoPath;

        @SerializedName("random_text_from_file")
        public String randomTextFromFile = null;
    }

    @SerializedName("font_name")
    public String fontName;
    @SerializedName("font_path")
    public String fontPath;

    @SerializedName("keys")
    public List<Key> keys;
    @SerializedName("image_effect")
    public List<ImageEffect> imageEffect;
    @SerializedName("multi_camera_info")
    public List<CameraInfo> multiCameraInfo;
    @SerializedName("dropdown")
    public List<Dropdown> dropdown;


    @SerializedName("need_face")
    public boolean needFace = false;

    @SerializedName("need_full_face")
    public boolean needFullFace = false;

    public Serializable selectData = null;

    @SerializedName("mask")
    public String mask;//以前的多参数扣图相关

    @SerializedName("maskBg")
    public String maskBg;//以前的多参数扣图相关

    @SerializedName("segments")
    public String segmentRelativePath;

    @SerializedName("face_fill_mask")
    public boolean isFaceFillMask = false;

    @SerializedName("group")
    public String group;

    //======= TTS配置 tts输出配置
    @SerializedName("tts_name")
    public String ttsName;//音色名称
    @SerializedName("tts_path")
    public String ttsPath;//tts音色对应，文本路径字典



    /**
     * Uses only the name after the last '/', split on dots, and keeps the last piece:
     * "a/clip.final.mp4" gives ".mp4", ".bashrc" gives ".bashrc", while "a/noext" and "file." give
     * null because split drops trailing empty pieces. A non-null result is cached and not
     * refreshed if path changes later; a null result is recomputed on each call.
     */
    public String pathExtension() {
        if(pathExtension == null && !StringUtil.isEmpty(path)) {
            String[] strings = path.substring(path.lastIndexOf('/') + 1).split("\\.");
            if(strings.length > 1) {
                pathExtension = "." + strings[strings.length - 1];
            }
        }
        return pathExtension;
    }

    private String pathExtension = null;


    /**
     * 当前音乐是否有歌词文件
     * folderPath; 文件目录路径
     */
    public boolean hasMusicLyric(final String folderPath) {
        // True only when the file built by getMusicLyric exists.
        return FileUtil.isFileExist(getMusicLyric(folderPath));
    }

    /**
     * folderPath; 文件目录路径
     */
    public String getMusicLyric(final String folderPath) {
        // Plain concatenation, so folderPath must end with a separator unless path starts with
        // one: "/music/" + "song.mp3" gives "/music/song.mp3.oflrc".
        return folderPath + path + ".oflrc";
    }

    /**
     * 切分文件路径
     * folderPath; 文件目录路径
     */
    public String getMusicSegmentFilePath(final String folderPath) {
        // Same concatenation rule as getMusicLyric, with the ".segments" suffix.
        return folderPath + path + ".segments";
    }

    @Override
    public InputBean clone() {
        InputBean o = null;
        try{
            o = (InputBean)super.clone();
        }catch(CloneNotSupportedException e){
            System.out.println(e);
        }
        return o;
    }
}
