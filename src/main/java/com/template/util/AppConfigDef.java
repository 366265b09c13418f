package com.template.util;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

@Metadata(
        mv = {1, 1, 15},
        d1 = {"\u0000\u0014\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b-\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002¢\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T¢\u0006\u0002\n\u0000R\u000e\u0010\u0005\u001a\u00020\u0004X\u0086T¢\u0006\u0002\n\u0000R\u000e\u0010\u0006\u001a\u00020\u0004X\u0086T¢\u0006\u0002\n\u0000R\u000e\u0010\u0007\u001a\u00020\u0004X\u0086T¢\u0006\u0002\n\u0000R\u000e\u0010\b\u001a\u00020\u0004X\u0086T¢\u0006\u0002\n\u0000R\u000e\u0010\t\u001a\u00020\u0004X\u0086T¢\u0006\u0002\n\u0000R\u000e\u0010\n\u001a\u00020\u0004X\u0086T¢\u0006\u0002\n\u0000R\u000e\u0010\u000b\u001a\u00020\u0004X\u0086T¢\u0006\u0002\n\u0000R\u000e\u0010\f\u001a\u00020\u0004X\u0086T¢\u0006\u0002\n\u0000R\u000e\u0010\r\u001a\u00020\u0004X\u0086T¢\u0006\u0002\n\u0000R\u000e\u0010\u000e\u001a\u00020\u0004X\u0086T¢\u0006\u0002\n\u0000R\u000e\u0010\u000f\u001a\u00020\u0004X\u0086T¢\u0006\u0002\n\u0000R\u000e\u0010\u0010\u001a\u00020\u0004X\u0086T¢\u0006\u0002\n\u0000R\u000e\u0010\u0011\u001a\u00020\u0004X\u0086T¢\u0006\u0002\n\u0000R\u000e\u0010\u0012\u001a\u00020\u0004X\u0086T¢\u0006\u0002\n\u0000R\u000e\u0010\u0013\u001a\u00020\u0004X\u0086T¢\u0006\u0002\n\u0000R\u000e\u0010\u0014\u001a\u00020\u0004X\u0086T¢\u0006\u0002\n\u0000R\u000e\u0010\u0015\u001a\u00020\u0004X\u0086T¢\u0006\u0002\n\u0000R\u000e\u0010\u0016\u001a\u00020\u0004X\u0086T¢\u0006\u0002\n\u0000R\u000e\u0010\u0017\u001a\u00020\u0004X\u0086T¢\u0006\u0002\n\u0000R\u000e\u0010\u0018\u001a\u00020\u0004X\u0086T¢\u0006\u0002\n\u0000R\u000e\u0010\u0019\u001a\u00020\u0004X\u0086T¢\u0006\u0002\n\u0000R\u000e\u0010\u001a\u001a\u00020\u0004X\u0086T¢\u0006\u0002\n\u0000R\u000e\u0010\u001b\u001a\u00020\u0004X\u0086T¢\u0006\u0002\n\u0000R\u000e\u0010\u001c\u001a\u00020\u0004X\u0086T¢\u0006\u0002\n\u0000R\u000e\u0010\u001d\u001a\u00020\u0004X\u0086T¢\u0006\u0002\n\u0000R\u000e\u0010\u001e\u001a\u00020\u0004X\u0086T¢\u0006\u0002\n\u0000R\u000e\u0010\u001f\u001a\u00020\u0004X\u0086T¢\u0006\u0002\n\u0000R\u000e\u0010 \u001a\u00020\u0004X\u0086T¢\u0006\u0002\n\u0000R\u000e\u0010!\u001a\u00020\u0004X\u0086T¢\u0006\u0002\n\u0000R\u000e\u0010\"\u001a\u00020\u0004X\u0086T¢\u0006\u0002\n\u0000R\u000e\u0010#\u001a\u00020\u0004X\u0086T¢\u0006\u0002\n\u0000R\u000e\u0010$\u001a\u00020\u0004X\u0086T¢\u0006\u0002\n\u0000R\u000e\u0010%\u001a\u00020\u0004X\u0086T¢\u0006\u0002\n\u0000R\u000e\u0010&\u001a\u00020\u0004X\u0086T¢\u0006\u0002\n\u0000R\u000e\u0010'\u001a\u00020\u0004X\u0086T¢\u0006\u0002\n\u0000R\u000e\u0010(\u001a\u00020\u0004X\u0086T¢\u0006\u0002\n\u0000R\u000e\u0010)\u001a\u00020\u0004X\u0086T¢\u0006\u0002\n\u0000R\u000e\u0010*\u001a\u00020\u0004X\u0086T¢\u0006\u0002\n\u0000R\u000e\u0010+\u001a\u00020\u0004X\u0086T¢\u0006\u0002\n\u0000R\u000e\u0010,\u001a\u00020\u0004X\u0086T¢\u0006\u0002\n\u0000R\u000e\u0010-\u001a\u00020\u0004X\u0086T¢\u0006\u0002\n\u0000R\u000e\u0010.\u001a\u00020\u0004X\u0086T¢\u0006\u0002\n\u0000R\u000e\u0010/\u001a\u00020\u0004X\u0086T¢\u0006\u0002\n\u0000R\u000e\u00100\u001a\u00020\u0004X\u0086T¢\u0006\u0002\n\u0000¨\u00061"},
        d2 = {"Lcom/template/util/AppConfigDef;", "", "()V", "BIUGO_CONFIG", "", "BIUGO_CONFIG_DNS", "DEVICES_IS_POOR", "DEVICE_MAKE_WITHOUT_DOWNLOAD", "DISABLE_RECORD_BEAUTY_DEVICES_NEW", "GOOG_HOST_ENABLE_QUIC", "GOOG_URL_FORCE_QUIC", "GSLB_CACHE_MAX_EXPIRED", "HTTP_URL_TRANSFER_LIST", "MATERIAL_MAKE_UPLOAD_WAIT_TIME", "NET_PROTOCOL_CONFIG_HTTP", "PUCHASE_VIDEO_CONFIG", "PUSH_UNREAD_CONFIG", "SDK_ENCODE_PARAM", "SDK_MEDIA_RECORDER_SETTINGS", "SERVICE_EXPORT_TIMEOUT_SECOND", "SHELL_AD_CONFIG", "SHELL_AD_PLATFORM_CONFIG", "SHELL_AD_REWARD_CONFIG", "SHELL_BANNER_ALWAYS_SHOW", "SHELL_BANNER_SHOW_CLOSE_BUTTON", "SHELL_BILLING_CONFIG", "SHELL_BILLING_CONFIG_PROXY", "SHELL_FESTIVAL_NOTIFICATION", "SHELL_HOME_SHOW_PRO", "SHELL_PLAY_ITEM", "SHELL_SHARE_DIALOG_LIMIT_COUNT", "SHELL_SHARE_WITH_LINK", "SHELL_SHOW_GUIDE_DIALOG", "SHELL_SHOW_IMPOVE_QUALITY_DIALOG", "SHELL_SHOW_PROMOTE", "SHELL_USE_COLOR_WATERMARK", "SHELL_USE_NOIZZ_WATERMARK", "SHELL_USE_TIKTOK_SHARE_SDK", "SHOW_MATERIAL_INTRO_DIALOG", "SHOW_SUB_CONFIG", "TEMPLATE_BASEVIDEOVIEW_HARD_DECODE_SETTING", "THIRD_PAY_CONFIG", "UPLOAD_BY_GOOGLE", "UPLOAD_TEMPLATE_IMG_MAX", "UPLOAD_TEXTURE_TYPE", "USE_CPU_MATTING_BLACKLIST", "USE_NATIVE_WINDOW", "VIDEO_IMAGE_NETWORK_TYPE", "WEB_RESOURCE_CONFIG", "util_release"}
)
public final class AppConfigDef {
    @NotNull
    public static final String BIUGO_CONFIG = "TemplateTool";
    @NotNull
    public static final String UPLOAD_BY_GOOGLE = "biugo_upload_by_google";
    @NotNull
    public static final String BIUGO_CONFIG_DNS = "biugo_config_dns";
    @NotNull
    public static final String UPLOAD_TEMPLATE_IMG_MAX = "upload_template_max_img";
    @NotNull
    public static final String SHOW_MATERIAL_INTRO_DIALOG = "show_material_intro_dialog";
    @NotNull
    public static final String WEB_RESOURCE_CONFIG = "web_resource_config";
    @NotNull
    public static final String VIDEO_IMAGE_NETWORK_TYPE = "video_image_network_type";
    @NotNull
    public static final String DISABLE_RECORD_BEAUTY_DEVICES_NEW = "disable_record_beauty_devices_new";
    @NotNull
    public static final String DEVICE_MAKE_WITHOUT_DOWNLOAD = "device_make_without_download";
    @NotNull
    public static final String DEVICES_IS_POOR = "device_is_poor";
    @NotNull
    public static final String GSLB_CACHE_MAX_EXPIRED = "gslb_cache_max_expired";
    @NotNull
    public static final String TEMPLATE_BASEVIDEOVIEW_HARD_DECODE_SETTING = "template_basevideoview_hard_decode_setting";
    @NotNull
    public static final String MATERIAL_MAKE_UPLOAD_WAIT_TIME = "material_make_upload_wait_time";
    @NotNull
    public static final String SERVICE_EXPORT_TIMEOUT_SECOND = "service_export_timeout_second";
    @NotNull
    public static final String SHELL_SHOW_PROMOTE = "shell_show_promote";
    @NotNull
    public static final String SHELL_SHOW_GUIDE_DIALOG = "shell_show_guide_dialog";
    @NotNull
    public static final String SHELL_HOME_SHOW_PRO = "shell_home_show_pro";
    @NotNull
    public static final String SHELL_USE_TIKTOK_SHARE_SDK = "shell_use_tiktok_share_sdk";
    @NotNull
    public static final String SHELL_PLAY_ITEM = "shell_play_item";
    @NotNull
    public static final String SHELL_USE_COLOR_WATERMARK = "shell_use_color_watermark";
    @NotNull
    public static final String SHELL_USE_NOIZZ_WATERMARK = "shell_use_noizz_watermark";
    @NotNull
    public static final String SHELL_SHARE_DIALOG_LIMIT_COUNT = "shell_share_dialog_limit_count";
    @NotNull
    public static final String SHELL_SHARE_WITH_LINK = "shell_share_with_link";
    @NotNull
    public static final String SHELL_SHOW_IMPOVE_QUALITY_DIALOG = "shell_show_impove_quality_dialog";
    @NotNull
    public static final String SHELL_BILLING_CONFIG = "shell_billing_config";
    @NotNull
    public static final String SHELL_BILLING_CONFIG_PROXY = "shell_billing_config_proxy";
    @NotNull
    public static final String SHELL_AD_REWARD_CONFIG = "shell_ad_reward_config";
    @NotNull
    public static final String SHELL_AD_PLATFORM_CONFIG = "shell_ad_platform_config";
    @NotNull
    public static final String SHELL_AD_CONFIG = "shell_ad_config";
    @NotNull
    public static final String SHELL_BANNER_ALWAYS_SHOW = "shell_banner_always_show";
    @NotNull
    public static final String SHELL_BANNER_SHOW_CLOSE_BUTTON = "shell_banner_show_close_button";
    @NotNull
    public static final String NET_PROTOCOL_CONFIG_HTTP = "net_protocol_config_http";
    @NotNull
    public static final String HTTP_URL_TRANSFER_LIST = "http_url_transfer_list";
    @NotNull
    public static final String USE_CPU_MATTING_BLACKLIST = "use_cpu_matting_blacklist";
    @NotNull
    public static final String THIRD_PAY_CONFIG = "third_pay_config";
    @NotNull
    public static final String SHELL_FESTIVAL_NOTIFICATION = "shell_festival_notification";
    @NotNull
    public static final String GOOG_URL_FORCE_QUIC = "goog_url_force_quic";
    @NotNull
    public static final String GOOG_HOST_ENABLE_QUIC = "goog_host_enable_quic";
    @NotNull
    public static final String SHOW_SUB_CONFIG = "show_sub_config";
    @NotNull
    public static final String USE_NATIVE_WINDOW = "use_nativewindow";
    @NotNull
    public static final String PUSH_UNREAD_CONFIG = "push_unread_config";
    @NotNull
    public static final String UPLOAD_TEXTURE_TYPE = "upload_texture_type";
    @NotNull
    public static final String PUCHASE_VIDEO_CONFIG = "purchase_video_config";
    @NotNull
    public static final String SDK_ENCODE_PARAM = "sdk_encode_param";
    @NotNull
    public static final String SDK_MEDIA_RECORDER_SETTINGS = "media_recorder_settings";
    public static final AppConfigDef INSTANCE;

    private AppConfigDef() {
    }

    static {
        AppConfigDef instance = new AppConfigDef();
        INSTANCE = instance;
    }
}
