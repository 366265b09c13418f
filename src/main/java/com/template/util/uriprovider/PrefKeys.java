/*
 * Holds string key constants, grouped by the feature comments above them. Fields of an interface
 * are implicitly public static final, and these string literals are compile-time constants, so
 * every caller compiles the string value into its own code. Changing a value therefore takes
 * effect only where callers are recompiled. The value string, not the constant name, is the key a
 * setting is looked up by.
 */
package com.template.util.uriprovider;

import com.template.util.DontProguardClass;

@DontProguardClass
public interface PrefKeys {

    //备份
    String PRE_SETTING_JUMP_TO_CHANNELVIEW = "PRE_SETTING_JUMP_TO_CHANNELVIEW";
    /**
     * Keys are compared as whole, case-sensitive strings, so each constant must keep a value no
     * other constant here uses, or two settings would share one slot.
     */
    String PREF_URI_SETTING = "PREF_URI_SETTING";
    String PREF_MOBILE_LIVE_PRODUCT_CHANNEL = "PREF_MOBILE_LIVE_PRODUCT_CHANNEL";

    //广告页缓存key
    String SPLASH_CACHE_USER_TIME = "SPLASH_CACHE_USER_TIME";

    /**
     * Lowercase value, unlike most neighbours; lookups must use this exact casing.
     */
    String SERVER_ENV_PRE = "server_env_pre";

    //播放视频配置页metadata展示
    String PREF_VIDEO_ENCODER_TYPE = "PREF_VIDEO_ENCODER_TYPE";
    /**
     * Play and record white-list flags get separate keys so each can be set on its own.
     */
    String IS_PLAY_WHITE_LIST = "IS_PLAY_WHITE_LIST";
    String IS_RECORD_WHITE_LIST = "IS_RECORD_WHITE_LIST";
    //是否显示metadata设置的key
    String PREF_METAINFO_SHOW_SETTINGS = "PREF_METAINFO_SHOW_SETTINGS";
    //是否展示播放buffer信息的key
    String PREF_PLAYBUFFER_SHOW_SETTINGS = "PREF_PLAYBUFFER_SHOW_SETTINGS";
    /**
     * The key string equals the constant name; renaming the constant while keeping the value
     * leaves stored data reachable.
     */
    String IS_SP_BLOCK_HANDLE = "IS_SP_BLOCK_HANDLE";
    //硬解无帧处理
    String PREF_HARDWARE_DECODE_NO_FRAME_COUNT = "PREF_HARDWARE_DECODE_NO_FRAME_COUNT";
    //硬解调测试
    String PREF_HARDWARE_DECODE_CRASH_TEST = "PREF_HARDWARE_DECODE_CRASH_TEST";
    //混流视频界面叉电信归属地点号配置
    String PREF_COMBO_SETTING = "PREF_COMBO_SETTING";

    //长期数据保存SharedPreferences用
    String APP_LAUNCH_NOT_FIRST_TIME = "APP_LAUNCH_NOT_FIRST_TIME";

    //视频采集分辨率
    String PRE_CAMERA_RECORD_CUSTOM_RESOLUTION = "pre_camera_record_resolution";
    /**
     * Width and height each take the base resolution key string plus a suffix, so the three
     * resolution keys stay distinct.
     */
    String PRE_CAMERA_RECORD_CUSTOM_RESOLUTION_WIDTH = "pre_camera_record_resolution_width";
    String PRE_CAMERA_RECORD_CUSTOM_RESOLUTION_HEIGHT = "pre_camera_record_resolution_height";
    //视频采集帧率
    String PRE_CAMERA_CAPTURE_FRAME_RATE = "pre_camera_capture_frame_rate";
    //视频编码帧率
    String PRE_CAMERA_RECORD_FRAME_RATE = "pre_camera_record_frame_rate";
    //视频编码码率
    String PRE_CAMERA_RECORD_BIT_RATE = "pre_camera_record_bit_rate";
    //视频编码crf
    String PRE_CAMERA_RECORD_CRF = "pre_camera_record_crf";
    /**
     * Distinct from PRE_CAMERA_RECORD_CRF despite the shared prefix, since lookups match the whole
     * string.
     */
    String PRE_CAMERA_RECORD_CRF_CB = "pre_camera_record_crf_cb";
    //视频采集最大时长
    String PRE_CAMERA_RECORD_CAPTURE_MAX_TIME = "pre_camera_record_capture_max_time";
    //视频上传最大时长
    String PRE_CAMERA_RECORD_UPLOAD_MAX_TIME = "pre_camera_record_upload_max_time";
    //自定义经纬度
    String PRE_CAMERA_RECORD_CUSTOM_LATITUDE = "PRE_CAMERA_RECORD_CUSTOM_LATITUDE";
    /**
     * Latitude and longitude are stored under separate keys, and in uppercase unlike the camera
     * keys above.
     */
    String PRE_CAMERA_RECORD_CUSTOM_LONGITUDE = "PRE_CAMERA_RECORD_CUSTOM_LONGITUDE";
    //视频上传相关(配置dns/同步上传是否启用重试/重试间隔/重试次数)
    String PRE_UPLOAD_VIDEO_DNS = "pre_upload_video_dns";
    /**
     * The retry switch, interval and count below are three independent keys, so one can be present
     * without the others.
     */
    String PRE_UPLOAD_VIDEO_RETRY = "pre_upload_video_retry";
    /**
     * The constant name spells "RETYR" but its value spells "retry"; code referring to the
     * constant always gets the value string, so only the value decides the key.
     */
    String PRE_UPLOAD_VIDEO_RETYR_INTERVAL = "pre_upload_video_retry_interval";
    String PRE_UPLOAD_VIDEO_RETRY_COUNTS = "pre_upload_video_retry_counts";

    /**
     * Uppercase key kept apart from PREF_VIDEO_ENCODER_TYPE, so the two encoder settings never
     * overwrite each other.
     */
    String PREF_FORBID_SERVER_ENCODER_TYPE = "PREF_FORBID_SERVER_ENCODER_TYPE";

    //极速观看开关(SVC相关)
    String PREF_SVC_SETTING = "PREF_SVC_SETTING";
    /**
     * The broadcast toggle has its own key beside PREF_SVC_SETTING, so the two switches are stored
     * independently.
     */
    String PREF_SVC_BROADCAST_SETTING = "PREF_SVC_BROADCAST_SETTING";

    //cdn相关
    String MULTI_CDN_DOMAIN = "MULTI_CDN_DOMAIN";

    //descant相关
    String PREF_DESCANT_LIVE_ENTRANCE_FORCE_ON = "PREF_DESCANT_LIVE_ENTRANCE_FORCE_ON";

    //资源唯一id后缀缓存，即uri后面那个
    String PREF_KEY_CACHE_DEEPLINKURI = "pref_key_cache_deeplinkuri";
    /**
     * Cached share link sits beside the cached deeplink key, each under its own lowercase string.
     */
    String PREF_KEY_CACHE_SHARELINK = "pref_key_cache_sharelink";

    /**
     * City, longitude, latitude and GPS report time use four separate keys, so each is read and
     * written on its own.
     */
    String PREF_KEY_CACHE_PHOTO_CITY = "pref_key_cache_photo_city";
    String PREF_KEY_CACHE_PHOTO_LNG = "pref_key_cache_photo_lng";
    String PREF_KEY_CACHE_PHOTO_LAT = "pref_key_cache_photo_lat";
    String PREF_KEY_CACHE_PHOTO_GPS_REPORT_TIME = "pref_key_cache_photo_gps_report_time";

    //碎片化编码相关配置
    String ENCODE_PARAM_HIGH_H264_BITRATE = "ENCODE_PARAM_HIGH_H264_BITRATE";
    /**
     * Bitrate and quality come in pairs for three groups: high H264, local and common; each of the
     * six is its own key.
     */
    String ENCODE_PARAM_HIGH_H264_QUALITY = "ENCODE_PARAM_HIGH_H264_QUALITY";
    String ENCODE_PARAM_LOCAL_BITRATE = "ENCODE_PARAM_LOCAL_BITRATE";
    String ENCODE_PARAM_LOCAL_QUALITY = "ENCODE_PARAM_LOCAL_QUALITY";
    String ENCODE_PARAM_COMMON_BITRATE = "ENCODE_PARAM_COMMON_BITRATE";
    String ENCODE_PARAM_COMMON_QUALITY = "ENCODE_PARAM_COMMON_QUALITY";

    //视频拼接
    String LOCAL_VIDEO_CLIPS = "LOCAL_VIDEO_CLIPS";

    //是否查看内存占用
    String EFFECT_IS_CHECK_MEMORY = "EFFECT_IS_CHECK_MEMORY";

    //是否需要测试at功能
    String AT_FUNCTION_TOGGLE = "AT_FUNCTION_TOGGLE";

    /**
     * Comment toggle is separate from AT_FUNCTION_TOGGLE, so each can be switched alone.
     */
    String AT_COMMENT_FUNCTION_TOGGLE = "AT_COMMENT_FUNCTION_TOGGLE";

    //是否开启极速观看
    String PREF_ENABLE_FAST_PLAY_HIGH_QUALITY_MODE = "PREF_ENABLE_FAST_PLAY_HIGH_QUALITY_MODE";

    //turntable
    String PREF_TURNTABLE_SETTING = "PREF_TURNTABLE_SETTING";

    //标准化测试 是否使用MV录屏方式
    String PRE_SETTING_JUMP_TO_FPS = "PRE_SETTING_JUMP_TO_FPS";

    //标准化测试 是否录屏录制出来的视频帧率不稳并导致音视频不同步崩溃
    String PREF_TEST_VERIFY_ERROR = "PREF_TEST_VERIFY_ERROR";

    //标准化测试 是否录屏录制出来的视频帧率不稳并导致编码错误
    String PREF_TEST_WRONG_VIDEO_VIEW = "PREF_TEST_WRONG_VIDEO_VIEW";

    // 测色卡编码类型
    String PREF_COLORIMETRIC_CARD_ENCODER_TYPE = "PREF_COLORIMETRIC_CARD_ENCODER_TYPE";


    //webview 配置相关
    String PREF_WEB_SETTING = "PREF_WEB_SETTING";

    //是否是第一次加载频道列表
    String PREF_KEY_FIRST_RECOMMEND_SUCCESS = "pref_key_first_recommend_success";

    /**
     * No PREF_ prefix; the prefix is only naming and plays no part in the key.
     */
    String START_CONFIG = "START_CONFIG";

    /**
     * A separate key from IS_PLAY_WHITE_LIST even though the two names share a prefix.
     */
    String IS_PLAY_HARDDEC_WHITE_LIST = "IS_PLAY_HARDDEC_WHITE_LIST";

    /**
     * Value equals the name; changing either side alone leaves existing callers and stored data on
     * the old string.
     */
    String MEDIA_RECORDER_SETTING = "MEDIA_RECORDER_SETTING";

    /**
     * Decoder settings key, distinct from the recorder setting key above it.
     */
    String PREF_MEDIA_DECODER_SETTING = "PREF_MEDIA_DECODER_SETTING";

    // 录制RTMP流到本地
    String PREF_ENABLE_RECORD_RTMP_STREAM = "PREF_ENABLE_RECORD_RTMP_STREAM";

    // 是否开启上班族流量优化
    String PREF_ENABLE_MOBILE_LIVE_VIDEO_CONTROL = "PREF_ENABLE_MOBILE_LIVE_VIDEO_CONTROL";

    /**
     * The mobile live frame rate, bitrate bounds, preset and resolution keys below are
     * independent; a max and min bitrate are stored separately, so nothing here ties one to the
     * other.
     */
    String PRE_MOBILE_LIVE_FRAME_RATE = "PRE_MOBILE_LIVE_FRAME_RATE";

    String PRE_MOBILE_LIVE_BIT_RATE_MAX = "PRE_MOBILE_LIVE_BIT_RATE_MAX";
    String PRE_MOBILE_LIVE_BIT_RATE_MIN = "PRE_MOBILE_LIVE_BIT_RATE_MIN";
    String PRE_MOBILE_LIVE_VIDEO_ENCODE_PRESET = "PRE_MOBILE_LIVE_VIDEO_ENCODE_PRESET";

    /**
     * Separate from PRE_MOBILE_LIVE_FRAME_RATE, so the two frame-rate values can differ.
     */
    String PRE_MOBILE_LIVE_BEAUTY_FILTER_TIPS_FRAME_RATE = "PRE_MOBILE_LIVE_BEAUTY_FILTER_TIPS_FRAME_RATE";

    /**
     * Width and height keys are paired; the value strings repeat the names' spelling exactly.
     */
    String PRE_MOBILE_LIVE_REVOLUTION_WIDTH = "PRE_MOBILE_LIVE_REVOLUTION_WIDTH";
    String PRE_MOBILE_LIVE_REVOLUTION_HEIGHT = "PRE_MOBILE_LIVE_REVOLUTION_HEIGHT";

    //硬编码
    String PREF_FORCE_HARDWARE_ENCODE = "PREF_FORCE_HARDWARE_ENCODE";

    /**
     * Lowercase value, so it must be looked up with exactly this casing.
     */
    String KEY_ADOLESCENT_MODE_OPEN = "key_adolescent_mode_open";

    /**
     * The NET_COTON_ keys and the NET_CATON_ keys further down form two separate prefixes; their
     * strings differ, so they never share a value.
     */
    String NET_COTON_MAX_COTON_EFFECTIVE_TIME = "NET_COTON_MAX_COTON_EFFECTIVE_TIME";
    String NET_COTON_MAX_COTON_SUSTAIN_TIME = "NET_COTON_MAX_COTON_SUSTAIN_TIME";
    String NET_COTON_MAX_ONE_COTON_EXCEED_TIME = "NET_COTON_MAX_ONE_COTON_EXCEED_TIME";
    String NET_COTON_MAX_COTON_DATA_COUNT = "NET_COTON_MAX_COTON_DATA_COUNT";
    String NET_COTON_MAX_COTON_EFFECTIVE_COUNT = "NET_COTON_MAX_COTON_EFFECTIVE_COUNT";
    String NET_COTON_MIN_NET_SPEED_SAMPLE_LEN = "NET_COTON_MIN_NET_SPEED_SAMPLE_LEN";
    String NET_COTON_RESTORE_NOMALL_TIME_THRESHOLD = "NET_COTON_RESTORE_NOMALL_TIME_THRESHOLD";
    /**
     * The value repeats the name's spelling character for character, so that spelling is part of
     * the key.
     */
    String NET_COTON_RAPID_SLIDE_TTME_THREHOLD = "NET_COTON_RAPID_SLIDE_TTME_THREHOLD";

    /**
     * These NET_CATON_ keys are independent of the NET_COTON_ ones above, even where the rest of
     * the name matches.
     */
    String NET_CATON_MAX_CATON_TIMES = "NET_CATON_MAX_CATON_TIMES";
    String NET_CATON_MAX_CATON_SUSTAIN_TIME = "NET_CATON_MAX_CATON_SUSTAIN_TIME";
    String NET_CATON_MIN_SAMPLE_LEN = "NET_CATON_MIN_SAMPLE_LEN";
    String NET_CATON_MIN_NET_SPEED_SAMPLE_LEN = "NET_CATON_MIN_NET_SPEED_SAMPLE_LEN";
    /**
     * The last key in the list; as with every key here, the lookup string is the value in quotes.
     */
    String NET_CATON_MIN_NET_NORMAL_SPEED = "NET_CATON_MIN_NET_NORMAL_SPEED";


}
