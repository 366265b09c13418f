package tv.athena.http;

public final class R {
    private R() {}

    public static final class attr {
        public static final int coordinatorLayoutStyle = 2130968753;
        public static final int font = 2130968857;
        public static final int fontProviderAuthority = 2130968859;
        public static final int fontProviderCerts = 2130968860;
        public static final int fontProviderFetchStrategy = 2130968861;
        public static final int fontProviderFetchTimeout = 2130968862;
        public static final int fontProviderPackage = 2130968863;
        public static final int fontProviderQuery = 2130968864;
        public static final int fontStyle = 2130968865;
        public static final int fontWeight = 2130968866;
        public static final int keylines = 2130968932;
        public static final int layout_anchor = 2130968936;
        public static final int layout_anchorGravity = 2130968937;
        public static final int layout_behavior = 2130968938;
        public static final int layout_dodgeInsetEdges = 2130968985;
        public static final int layout_insetEdge = 2130968998;
        public static final int layout_keyline = 2130968999;
        public static final int statusBarBackground = 2130969237;

        private attr() {}
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;

        private bool() {}
    }

    public static final class color {
        public static final int btn_dis = 2131099696;
        public static final int btn_red_pre = 2131099698;
        public static final int btn_text_color = 2131099699;
        public static final int notification_action_color_filter = 2131099923;
        public static final int notification_icon_bg_color = 2131099924;
        public static final int notification_material_background_media_default_color = 2131099925;
        public static final int primary_text_default_material_dark = 2131099943;
        public static final int ripple_material_light = 2131099949;
        public static final int secondary_text_default_material_dark = 2131099953;
        public static final int secondary_text_default_material_light = 2131099954;
        public static final int tag_btn_normal2 = 2131099969;
        public static final int tag_btn_press2 = 2131099970;

        private color() {}
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165276;
        public static final int compat_button_inset_vertical_material = 2131165277;
        public static final int compat_button_padding_horizontal_material = 2131165278;
        public static final int compat_button_padding_vertical_material = 2131165279;
        public static final int compat_control_corner_material = 2131165280;
        public static final int notification_action_icon_size = 2131165483;
        public static final int notification_action_text_size = 2131165484;
        public static final int notification_big_circle_margin = 2131165485;
        public static final int notification_content_margin_start = 2131165486;
        public static final int notification_large_icon_height = 2131165487;
        public static final int notification_large_icon_width = 2131165488;
        public static final int notification_main_column_padding_top = 2131165489;
        public static final int notification_media_narrow_margin = 2131165490;
        public static final int notification_right_icon_size = 2131165491;
        public static final int notification_right_side_padding_top = 2131165492;
        public static final int notification_small_icon_background_padding = 2131165493;
        public static final int notification_small_icon_size_as_large = 2131165494;
        public static final int notification_subtext_size = 2131165495;
        public static final int notification_top_pad = 2131165496;
        public static final int notification_top_pad_large_text = 2131165497;

        private dimen() {}
    }

    public static final class drawable {
        public static final int dialog_background = 2131230994;
        public static final int dialog_btn_color_cancel_lb_corner = 2131230996;
        public static final int dialog_btn_color_ok_rb_corner = 2131230997;
        public static final int dialog_loading_bg = 2131230998;
        public static final int notification_action_background = 2131231233;
        public static final int notification_bg = 2131231234;
        public static final int notification_bg_low = 2131231235;
        public static final int notification_bg_low_normal = 2131231236;
        public static final int notification_bg_low_pressed = 2131231237;
        public static final int notification_bg_normal = 2131231238;
        public static final int notification_bg_normal_pressed = 2131231239;
        public static final int notification_icon_background = 2131231240;
        public static final int notification_template_icon_bg = 2131231241;
        public static final int notification_template_icon_low_bg = 2131231242;
        public static final int notification_tile_bg = 2131231243;
        public static final int notify_panel_notification_icon_bg = 2131231244;
        public static final int toast_ico_failure = 2131231307;
        public static final int toast_ico_success = 2131231308;
        public static final int toast_style = 2131231309;

        private drawable() {}
    }

    public static final class id {
        public static final int action0 = 2131296288;
        public static final int action_container = 2131296304;
        public static final int action_divider = 2131296306;
        public static final int action_image = 2131296308;
        public static final int action_text = 2131296314;
        public static final int actions = 2131296315;
        public static final int async = 2131296354;
        public static final int blocking = 2131296377;
        public static final int bottom = 2131296379;
        public static final int cancel_action = 2131296404;
        public static final int chronometer = 2131296443;
        public static final int end = 2131296549;
        public static final int end_padder = 2131296550;
        public static final int forever = 2131296593;
        public static final int icon = 2131296707;
        public static final int icon_group = 2131296708;
        public static final int info = 2131296724;
        public static final int italic = 2131296731;
        public static final int iv_icon = 2131296739;
        public static final int left = 2131296751;
        public static final int line1 = 2131296756;
        public static final int line3 = 2131296757;
        public static final int media_actions = 2131296837;
        public static final int none = 2131296902;
        public static final int normal = 2131296903;
        public static final int notification_background = 2131296905;
        public static final int notification_main_column = 2131296964;
        public static final int notification_main_column_container = 2131296965;
        public static final int right = 2131297105;
        public static final int right_icon = 2131297108;
        public static final int right_side = 2131297110;
        public static final int start = 2131297220;
        public static final int status_bar_latest_event_content = 2131297224;
        public static final int tag_transition_group = 2131297263;
        public static final int text = 2131297266;
        public static final int text2 = 2131297267;
        public static final int time = 2131297294;
        public static final int title = 2131297305;
        public static final int top = 2131297322;
        public static final int tv_content = 2131297347;

        private id() {}
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131361796;
        public static final int status_bar_notification_info_maxnum = 2131361802;

        private integer() {}
    }

    public static final class layout {
        public static final int layout_icon_title_toast = 2131427516;
        public static final int notification_action = 2131427570;
        public static final int notification_action_tombstone = 2131427571;
        public static final int notification_media_action = 2131427580;
        public static final int notification_media_cancel_action = 2131427581;
        public static final int notification_template_big_media = 2131427674;
        public static final int notification_template_big_media_custom = 2131427675;
        public static final int notification_template_big_media_narrow = 2131427676;
        public static final int notification_template_big_media_narrow_custom = 2131427677;
        public static final int notification_template_custom_big = 2131427678;
        public static final int notification_template_icon_group = 2131427679;
        public static final int notification_template_lines_media = 2131427680;
        public static final int notification_template_media = 2131427681;
        public static final int notification_template_media_custom = 2131427682;
        public static final int notification_template_part_chronometer = 2131427683;
        public static final int notification_template_part_time = 2131427684;
        public static final int toast_image = 2131427721;
        public static final int toast_no_image = 2131427722;

        private layout() {}
    }

    public static final class string {
        public static final int app_name = 2131755051;
        public static final int cancel = 2131755068;
        public static final int network_error = 2131755409;
        public static final int ok = 2131755423;
        public static final int set_network = 2131755526;
        public static final int status_bar_notification_info_overflow = 2131755543;
        public static final int str_date_format = 2131755570;
        public static final int str_day_before_yesterday = 2131755571;
        public static final int str_short_date_format = 2131755604;
        public static final int str_short_time_format = 2131755605;
        public static final int str_time_format = 2131755607;
        public static final int str_today = 2131755608;
        public static final int str_yesterday = 2131755615;

        private string() {}
    }

    public static final class style {
        public static final int NetworkErrorDialogMsgText = 2131820751;
        public static final int Permission_Dialog = 2131820754;
        public static final int TextAppearance_Compat_Notification = 2131820833;
        public static final int TextAppearance_Compat_Notification_Info = 2131820834;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131820835;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131820836;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131820837;
        public static final int TextAppearance_Compat_Notification_Media = 2131820838;
        public static final int TextAppearance_Compat_Notification_Time = 2131820839;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131820840;
        public static final int TextAppearance_Compat_Notification_Title = 2131820841;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131820842;
        public static final int Widget_Compat_NotificationActionContainer = 2131820970;
        public static final int Widget_Compat_NotificationActionText = 2131820971;
        public static final int Widget_Support_CoordinatorLayout = 2131820984;

        private style() {}
    }

    public static final class styleable {
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0x00000000;
        public static final int CoordinatorLayout_Layout_layout_anchor = 0x00000001;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 0x00000002;
        public static final int CoordinatorLayout_Layout_layout_behavior = 0x00000003;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 0x00000004;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 0x00000005;
        public static final int CoordinatorLayout_Layout_layout_keyline = 0x00000006;
        public static final int CoordinatorLayout_keylines = 0x00000000;
        public static final int CoordinatorLayout_statusBarBackground = 0x00000001;
        public static final int FontFamilyFont_android_font = 0x00000000;
        public static final int FontFamilyFont_android_fontStyle = 0x00000002;
        public static final int FontFamilyFont_android_fontWeight = 0x00000001;
        public static final int FontFamilyFont_font = 0x00000003;
        public static final int FontFamilyFont_fontStyle = 0x00000004;
        public static final int FontFamilyFont_fontWeight = 0x00000005;
        public static final int FontFamily_fontProviderAuthority = 0x00000000;
        public static final int FontFamily_fontProviderCerts = 0x00000001;
        public static final int FontFamily_fontProviderFetchStrategy = 0x00000002;
        public static final int FontFamily_fontProviderFetchTimeout = 0x00000003;
        public static final int FontFamily_fontProviderPackage = 0x00000004;
        public static final int FontFamily_fontProviderQuery = 0x00000005;
        public static final int[] CoordinatorLayout = {
                2130968932, 2130969237
        };
        public static final int[] CoordinatorLayout_Layout = {
                16842931, 2130968936, 2130968937, 2130968938,
                2130968985, 2130968998, 2130968999
        };
        public static final int[] FontFamily = {
                2130968859, 2130968860, 2130968861, 2130968862,
                2130968863, 2130968864
        };
        public static final int[] FontFamilyFont = {
                16844082, 16844083, 16844095, 2130968857,
                2130968865, 2130968866
        };

        private styleable() {}
    }
}
