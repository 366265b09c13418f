package tv.athena.filetransfer;

public final class R {

    public static final class attr {

        public static final int coordinatorLayoutStyle = 0x7f0400b1;

        public static final int font = 0x7f040119;

        public static final int fontProviderAuthority = 0x7f04011b;

        public static final int fontProviderCerts = 0x7f04011c;

        public static final int fontProviderFetchStrategy = 0x7f04011d;

        public static final int fontProviderFetchTimeout = 0x7f04011e;

        public static final int fontProviderPackage = 0x7f04011f;

        public static final int fontProviderQuery = 0x7f040120;

        public static final int fontStyle = 0x7f040121;

        public static final int fontWeight = 0x7f040122;

        public static final int keylines = 0x7f040164;

        public static final int layout_anchor = 0x7f040168;

        public static final int layout_anchorGravity = 0x7f040169;

        public static final int layout_behavior = 0x7f04016a;

        public static final int layout_dodgeInsetEdges = 0x7f040199;

        public static final int layout_insetEdge = 0x7f0401a6;

        public static final int layout_keyline = 0x7f0401a7;

        public static final int statusBarBackground = 0x7f040295;

        private attr() {
        }
    }

    public static final class bool {

        public static final int abc_action_bar_embed_tabs = 0x7f050000;

        private bool() {
        }
    }

    public static final class color {

        public static final int btn_dis = 0x7f060030;

        public static final int btn_red_pre = 0x7f060032;

        public static final int btn_text_color = 0x7f060033;

        public static final int notification_action_color_filter = 0x7f060113;

        public static final int notification_icon_bg_color = 0x7f060114;

        public static final int notification_material_background_media_default_color = 0x7f060115;

        public static final int primary_text_default_material_dark = 0x7f060127;

        public static final int ripple_material_light = 0x7f06012d;

        public static final int secondary_text_default_material_dark = 0x7f060131;

        public static final int secondary_text_default_material_light = 0x7f060132;

        public static final int tag_btn_normal2 = 0x7f060141;

        public static final int tag_btn_press2 = 0x7f060142;

        private color() {
        }
    }

    public static final class dimen {

        public static final int compat_button_inset_horizontal_material = 0x7f07005c;

        public static final int compat_button_inset_vertical_material = 0x7f07005d;

        public static final int compat_button_padding_horizontal_material = 0x7f07005e;

        public static final int compat_button_padding_vertical_material = 0x7f07005f;

        public static final int compat_control_corner_material = 0x7f070060;

        public static final int notification_action_icon_size = 0x7f07012b;

        public static final int notification_action_text_size = 0x7f07012c;

        public static final int notification_big_circle_margin = 0x7f07012d;

        public static final int notification_content_margin_start = 0x7f07012e;

        public static final int notification_large_icon_height = 0x7f07012f;

        public static final int notification_large_icon_width = 0x7f070130;

        public static final int notification_main_column_padding_top = 0x7f070131;

        public static final int notification_media_narrow_margin = 0x7f070132;

        public static final int notification_right_icon_size = 0x7f070133;

        public static final int notification_right_side_padding_top = 0x7f070134;

        public static final int notification_small_icon_background_padding = 0x7f070135;

        public static final int notification_small_icon_size_as_large = 0x7f070136;

        public static final int notification_subtext_size = 0x7f070137;

        public static final int notification_top_pad = 0x7f070138;

        public static final int notification_top_pad_large_text = 0x7f070139;

        private dimen() {
        }
    }

    public static final class drawable {

        public static final int dialog_background = 0x7f080112;

        public static final int dialog_btn_color_cancel_lb_corner = 0x7f080114;

        public static final int dialog_btn_color_ok_rb_corner = 0x7f080115;

        public static final int dialog_loading_bg = 0x7f080116;

        public static final int notification_action_background = 0x7f080201;

        public static final int notification_bg = 0x7f080202;

        public static final int notification_bg_low = 0x7f080203;

        public static final int notification_bg_low_normal = 0x7f080204;

        public static final int notification_bg_low_pressed = 0x7f080205;

        public static final int notification_bg_normal = 0x7f080206;

        public static final int notification_bg_normal_pressed = 0x7f080207;

        public static final int notification_icon_background = 0x7f080208;

        public static final int notification_template_icon_bg = 0x7f080209;

        public static final int notification_template_icon_low_bg = 0x7f08020a;

        public static final int notification_tile_bg = 0x7f08020b;

        public static final int notify_panel_notification_icon_bg = 0x7f08020c;

        public static final int toast_ico_failure = 0x7f08024b;

        public static final int toast_ico_success = 0x7f08024c;

        public static final int toast_style = 0x7f08024d;

        private drawable() {
        }
    }

    public static final class id {

        public static final int action0 = 0x7f090020;

        public static final int action_container = 0x7f090030;

        public static final int action_divider = 0x7f090032;

        public static final int action_image = 0x7f090034;

        public static final int action_text = 0x7f09003a;

        public static final int actions = 0x7f09003b;

        public static final int async = 0x7f090062;

        public static final int blocking = 0x7f090079;

        public static final int bottom = 0x7f09007b;

        public static final int cancel_action = 0x7f090094;

        public static final int chronometer = 0x7f0900bb;

        public static final int end = 0x7f090125;

        public static final int end_padder = 0x7f090126;

        public static final int forever = 0x7f090151;

        public static final int icon = 0x7f0901c3;

        public static final int icon_group = 0x7f0901c4;

        public static final int info = 0x7f0901d4;

        public static final int italic = 0x7f0901db;

        public static final int iv_icon = 0x7f0901e3;

        public static final int left = 0x7f0901ef;

        public static final int line1 = 0x7f0901f4;

        public static final int line3 = 0x7f0901f5;

        public static final int media_actions = 0x7f090245;

        public static final int none = 0x7f090286;

        public static final int normal = 0x7f090287;

        public static final int notification_background = 0x7f090289;

        public static final int notification_main_column = 0x7f0902c4;

        public static final int notification_main_column_container = 0x7f0902c5;

        public static final int right = 0x7f090351;

        public static final int right_icon = 0x7f090354;

        public static final int right_side = 0x7f090356;

        public static final int start = 0x7f0903c4;

        public static final int status_bar_latest_event_content = 0x7f0903c8;

        public static final int tag_transition_group = 0x7f0903ef;

        public static final int text = 0x7f0903f2;

        public static final int text2 = 0x7f0903f3;

        public static final int time = 0x7f09040e;

        public static final int title = 0x7f090419;

        public static final int top = 0x7f09042a;

        public static final int tv_content = 0x7f090443;

        private id() {
        }
    }

    public static final class integer {

        public static final int cancel_button_image_alpha = 0x7f0a0004;

        public static final int status_bar_notification_info_maxnum = 0x7f0a000a;

        private integer() {
        }
    }

    public static final class layout {

        public static final int layout_icon_title_toast = 0x7f0b00bc;

        public static final int notification_action = 0x7f0b00f2;

        public static final int notification_action_tombstone = 0x7f0b00f3;

        public static final int notification_media_action = 0x7f0b00fc;

        public static final int notification_media_cancel_action = 0x7f0b00fd;

        public static final int notification_template_big_media = 0x7f0b015a;

        public static final int notification_template_big_media_custom = 0x7f0b015b;

        public static final int notification_template_big_media_narrow = 0x7f0b015c;

        public static final int notification_template_big_media_narrow_custom = 0x7f0b015d;

        public static final int notification_template_custom_big = 0x7f0b015e;

        public static final int notification_template_icon_group = 0x7f0b015f;

        public static final int notification_template_lines_media = 0x7f0b0160;

        public static final int notification_template_media = 0x7f0b0161;

        public static final int notification_template_media_custom = 0x7f0b0162;

        public static final int notification_template_part_chronometer = 0x7f0b0163;

        public static final int notification_template_part_time = 0x7f0b0164;

        public static final int toast_image = 0x7f0b0189;

        public static final int toast_no_image = 0x7f0b018a;

        private layout() {
        }
    }

    public static final class string {

        public static final int app_name = 0x7f10002b;

        public static final int cancel = 0x7f10003c;

        public static final int network_error = 0x7f100191;

        public static final int ok = 0x7f10019f;

        public static final int set_network = 0x7f100206;

        public static final int status_bar_notification_info_overflow = 0x7f100217;

        public static final int str_date_format = 0x7f100232;

        public static final int str_day_before_yesterday = 0x7f100233;

        public static final int str_short_date_format = 0x7f100254;

        public static final int str_short_time_format = 0x7f100255;

        public static final int str_time_format = 0x7f100257;

        public static final int str_today = 0x7f100258;

        public static final int str_yesterday = 0x7f10025f;

        private string() {
        }
    }

    public static final class style {

        public static final int NetworkErrorDialogMsgText = 0x7f1100cf;

        public static final int Permission_Dialog = 0x7f1100d2;

        public static final int TextAppearance_Compat_Notification = 0x7f110121;

        public static final int TextAppearance_Compat_Notification_Info = 0x7f110122;

        public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f110123;

        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f110124;

        public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f110125;

        public static final int TextAppearance_Compat_Notification_Media = 0x7f110126;

        public static final int TextAppearance_Compat_Notification_Time = 0x7f110127;

        public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f110128;

        public static final int TextAppearance_Compat_Notification_Title = 0x7f110129;

        public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f11012a;

        public static final int Widget_Compat_NotificationActionContainer = 0x7f1101aa;

        public static final int Widget_Compat_NotificationActionText = 0x7f1101ab;

        public static final int Widget_Support_CoordinatorLayout = 0x7f1101b8;

        private style() {
        }
    }

    public static final class styleable {

        public static final int[] CoordinatorLayout = new int[]{
                R.attr.keylines,
                R.attr.statusBarBackground
        };

        public static final int CoordinatorLayout_keylines = 0x0000;

        public static final int CoordinatorLayout_statusBarBackground = 0x0001;

        public static final int[] CoordinatorLayout_Layout = new int[]{
                android.R.attr.layout_gravity,
                R.attr.layout_anchor,
                R.attr.layout_anchorGravity,
                R.attr.layout_behavior,
                R.attr.layout_dodgeInsetEdges,
                R.attr.layout_insetEdge,
                R.attr.layout_keyline
        };

        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0x0000;

        public static final int CoordinatorLayout_Layout_layout_anchor = 0x0001;

        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 0x0002;

        public static final int CoordinatorLayout_Layout_layout_behavior = 0x0003;

        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 0x0004;

        public static final int CoordinatorLayout_Layout_layout_insetEdge = 0x0005;

        public static final int CoordinatorLayout_Layout_layout_keyline = 0x0006;

        public static final int[] FontFamily = new int[]{
                R.attr.fontProviderAuthority,
                R.attr.fontProviderCerts,
                R.attr.fontProviderFetchStrategy,
                R.attr.fontProviderFetchTimeout,
                R.attr.fontProviderPackage,
                R.attr.fontProviderQuery
        };

        public static final int FontFamily_fontProviderAuthority = 0x0000;

        public static final int FontFamily_fontProviderCerts = 0x0001;

        public static final int FontFamily_fontProviderFetchStrategy = 0x0002;

        public static final int FontFamily_fontProviderFetchTimeout = 0x0003;

        public static final int FontFamily_fontProviderPackage = 0x0004;

        public static final int FontFamily_fontProviderQuery = 0x0005;

        public static final int[] FontFamilyFont = new int[]{
                android.R.attr.font,
                android.R.attr.fontWeight,
                android.R.attr.fontStyle,
                R.attr.font,
                R.attr.fontStyle,
                R.attr.fontWeight
        };

        public static final int FontFamilyFont_android_font = 0x0000;

        public static final int FontFamilyFont_android_fontStyle = 0x0002;

        public static final int FontFamilyFont_android_fontWeight = 0x0001;

        public static final int FontFamilyFont_font = 0x0003;

        public static final int FontFamilyFont_fontStyle = 0x0004;

        public static final int FontFamilyFont_fontWeight = 0x0005;

        private styleable() {
        }
    }

    private R() {
    }
}
