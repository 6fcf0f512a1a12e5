/*
 * Holds named int constants, grouped into two nested holder classes, so other code can refer to
 * each value by name. The classes have no methods and no run-time logic. Almost every field is a
 * compile-time constant. Two drawable fields and one dimen field are deliberately left blank and
 * are filled by static initializers instead. Within each holder the values are distinct and rise
 * in the order the fields are listed. That order follows the names alphabetically, and no value
 * appears in both holders.
 */
package com.baidu.news.image;

/**
 * The outer class declares no fields of its own; both holders are static nested classes, so
 * callers write ResourceIds.DrawableIds.name or ResourceIds.DimenIds.name without any instance,
 * and loading ResourceIds does not by itself initialize either holder.
 */
public final class ResourceIds {
    /**
     * Every value here lies between 2131230726 and 2131233101, with gaps (for example 2131230808
     * jumps to 2131230960), so the field count cannot be read off the range. Fields with an
     * initializer are constant variables: javac copies their numbers into every class that reads
     * them, so changing a number here only reaches those classes once they are recompiled as well,
     * and reading them does not trigger this class's initialization.
     */
    public static final class DrawableIds {
        public static final int abc_ab_share_pack_mtrl_alpha = 2131230726;
        public static final int abc_action_bar_item_background_material = 2131230727;
        public static final int abc_btn_borderless_material = 2131230728;
        public static final int abc_btn_check_material = 2131230729;
        /**
         * The _000 and _015 variants are separate fields with neighbouring values 2131230730 and
         * 2131230731; one is not an offset or frame index of the other.
         */
        public static final int abc_btn_check_to_on_mtrl_000 = 2131230730;
        public static final int abc_btn_check_to_on_mtrl_015 = 2131230731;
        public static final int abc_btn_colored_material = 2131230732;
        public static final int abc_btn_default_mtrl_shape = 2131230733;
        public static final int abc_btn_radio_material = 2131230734;
        public static final int abc_btn_radio_to_on_mtrl_000 = 2131230735;
        public static final int abc_btn_radio_to_on_mtrl_015 = 2131230736;
        public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230737;
        public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230738;
        public static final int abc_cab_background_internal_bg = 2131230739;
        public static final int abc_cab_background_top_material = 2131230740;
        public static final int abc_cab_background_top_mtrl_alpha = 2131230741;
        public static final int abc_control_background_material = 2131230742;
        public static final int abc_dialog_material_background = 2131230743;
        public static final int abc_edit_text_material = 2131230744;
        public static final int abc_ic_ab_back_material = 2131230745;
        public static final int abc_ic_arrow_drop_right_black_24dp = 2131230746;
        public static final int abc_ic_clear_material = 2131230747;
        public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230748;
        public static final int abc_ic_go_search_api_material = 2131230749;
        public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230750;
        public static final int abc_ic_menu_cut_mtrl_alpha = 2131230751;
        public static final int abc_ic_menu_overflow_material = 2131230752;
        public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230753;
        public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230754;
        public static final int abc_ic_menu_share_mtrl_alpha = 2131230755;
        public static final int abc_ic_search_api_material = 2131230756;
        public static final int abc_ic_star_black_16dp = 2131230757;
        public static final int abc_ic_star_black_36dp = 2131230758;
        public static final int abc_ic_star_black_48dp = 2131230759;
        public static final int abc_ic_star_half_black_16dp = 2131230760;
        public static final int abc_ic_star_half_black_36dp = 2131230761;
        public static final int abc_ic_star_half_black_48dp = 2131230762;
        public static final int abc_ic_voice_search_api_material = 2131230763;
        public static final int abc_item_background_holo_dark = 2131230764;
        public static final int abc_item_background_holo_light = 2131230765;
        public static final int abc_list_divider_mtrl_alpha = 2131230766;
        public static final int abc_list_focused_holo = 2131230767;
        public static final int abc_list_longpressed_holo = 2131230768;
        public static final int abc_list_pressed_holo_dark = 2131230769;
        public static final int abc_list_pressed_holo_light = 2131230770;
        public static final int abc_list_selector_background_transition_holo_dark = 2131230771;
        public static final int abc_list_selector_background_transition_holo_light = 2131230772;
        public static final int abc_list_selector_disabled_holo_dark = 2131230773;
        public static final int abc_list_selector_disabled_holo_light = 2131230774;
        public static final int abc_list_selector_holo_dark = 2131230775;
        public static final int abc_list_selector_holo_light = 2131230776;
        public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230777;
        public static final int abc_popup_background_mtrl_mult = 2131230778;
        public static final int abc_ratingbar_indicator_material = 2131230779;
        public static final int abc_ratingbar_material = 2131230780;
        public static final int abc_ratingbar_small_material = 2131230781;
        public static final int abc_scrubber_control_off_mtrl_alpha = 2131230782;
        public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230783;
        public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230784;
        public static final int abc_scrubber_primary_mtrl_alpha = 2131230785;
        public static final int abc_scrubber_track_mtrl_alpha = 2131230786;
        public static final int abc_seekbar_thumb_material = 2131230787;
        public static final int abc_seekbar_tick_mark_material = 2131230788;
        public static final int abc_seekbar_track_material = 2131230789;
        public static final int abc_spinner_mtrl_am_alpha = 2131230790;
        public static final int abc_spinner_textfield_background_material = 2131230791;
        public static final int abc_switch_thumb_material = 2131230792;
        public static final int abc_switch_track_mtrl_alpha = 2131230793;
        public static final int abc_tab_indicator_material = 2131230794;
        public static final int abc_tab_indicator_mtrl_alpha = 2131230795;
        public static final int abc_text_cursor_material = 2131230796;
        public static final int abc_text_select_handle_left_mtrl_dark = 2131230797;
        public static final int abc_text_select_handle_left_mtrl_light = 2131230798;
        public static final int abc_text_select_handle_middle_mtrl_dark = 2131230799;
        public static final int abc_text_select_handle_middle_mtrl_light = 2131230800;
        public static final int abc_text_select_handle_right_mtrl_dark = 2131230801;
        public static final int abc_text_select_handle_right_mtrl_light = 2131230802;
        public static final int abc_textfield_activated_mtrl_alpha = 2131230803;
        public static final int abc_textfield_default_mtrl_alpha = 2131230804;
        public static final int abc_textfield_search_activated_mtrl_alpha = 2131230805;
        public static final int abc_textfield_search_default_mtrl_alpha = 2131230806;
        public static final int abc_textfield_search_material = 2131230807;
        public static final int abc_vector_test = 2131230808;
        /**
         * Values are not contiguous across name groups: this entry follows 2131230808 with
         * 2131230960, so no arithmetic on one field reliably yields the next listed field.
         */
        public static final int clickable_toast_icon = 2131230960;
        public static final int clickable_toast_view_bg = 2131230961;
        public static final int comment_empty = 2131230968;
        /**
         * The day button family runs 2131230969 (plain), 2131230970 (pressed), 2131230971
         * (selector); the night family below repeats the same three suffixes at 2131230975 to
         * 2131230977.
         */
        public static final int comment_empty_btn_day = 2131230969;
        public static final int comment_empty_btn_day_pressed = 2131230970;
        public static final int comment_empty_btn_day_selector = 2131230971;
        public static final int comment_empty_btn_feed_day = 2131230972;
        public static final int comment_empty_btn_feed_day_pressed = 2131230973;
        public static final int comment_empty_btn_feed_day_selector = 2131230974;
        public static final int comment_empty_btn_night = 2131230975;
        public static final int comment_empty_btn_night_pressed = 2131230976;
        public static final int comment_empty_btn_night_selector = 2131230977;
        public static final int comment_empty_feed = 2131230978;
        public static final int comment_empty_night = 2131230979;
        public static final int common_btn_night_selector = 2131231022;
        public static final int common_btn_selector = 2131231023;
        public static final int common_empty_img_day = 2131231024;
        public static final int common_empty_img_night = 2131231025;
        public static final int common_error_img_day = 2131231026;
        public static final int common_error_img_night = 2131231027;
        public static final int common_error_txt_bg_day = 2131231028;
        public static final int common_pic_btn_night_selector = 2131231029;
        public static final int common_pic_btn_selector = 2131231030;
        public static final int day = 2131231035;
        public static final int day_common_empty_ic = 2131231086;
        public static final int day_common_empty_picture_ic = 2131231087;
        public static final int day_highlight_toast_image = 2131231196;
        public static final int day_icon_micro_single_line = 2131231216;
        public static final int day_icon_micro_two_lines = 2131231217;
        public static final int day_main_feed_loading_tips_bg = 2131231229;
        public static final int day_network_error_picture_ic = 2131231252;
        public static final int day_search_error_ic = 2131231316;
        public static final int day_server_error_ic = 2131231327;
        public static final int day_server_error_picture_ic = 2131231328;
        public static final int day_tts_tips_triangle_bottom = 2131231375;
        public static final int day_tts_tips_triangle_top = 2131231376;
        public static final int highlight_toast_view_bg = 2131231450;
        public static final int home_guide_pop_triangle = 2131231451;
        /**
         * The eighteen loading_circle fields run exactly one apart from 2131231722 to 2131231739,
         * so loading_circle00 + 17 equals loading_circle17; giving any new field a value inside
         * that run would break that equality.
         */
        public static final int loading_circle00 = 2131231722;
        public static final int loading_circle01 = 2131231723;
        public static final int loading_circle02 = 2131231724;
        public static final int loading_circle03 = 2131231725;
        public static final int loading_circle04 = 2131231726;
        public static final int loading_circle05 = 2131231727;
        public static final int loading_circle06 = 2131231728;
        public static final int loading_circle07 = 2131231729;
        public static final int loading_circle08 = 2131231730;
        public static final int loading_circle09 = 2131231731;
        public static final int loading_circle10 = 2131231732;
        public static final int loading_circle11 = 2131231733;
        public static final int loading_circle12 = 2131231734;
        public static final int loading_circle13 = 2131231735;
        public static final int loading_circle14 = 2131231736;
        public static final int loading_circle15 = 2131231737;
        public static final int loading_circle16 = 2131231738;
        public static final int loading_circle17 = 2131231739;
        /**
         * The day and night loading images are adjacent values, 2131231740 and 2131231741.
         */
        public static final int loading_img_day = 2131231740;
        public static final int loading_img_night = 2131231741;
        public static final int my_attention_menu_bg = 2131231961;
        public static final int my_attention_menu_bg_night = 2131231962;
        public static final int my_attention_menu_bg_shape = 2131231963;
        public static final int my_attention_menu_bg_shape_night = 2131231964;
        public static final int network_error = 2131231970;
        public static final int night = 2131231988;
        public static final int night_common_empty_ic = 2131232040;
        public static final int night_highlight_toast_image = 2131232124;
        public static final int night_icon_micro_single_line = 2131232176;
        public static final int night_icon_micro_two_lines = 2131232177;
        /**
         * The eighteen night frames also run one apart, from 2131232198 to 2131232215, and each
         * sits exactly 476 above the matching day frame (2131232198 - 2131231722 = 476, and
         * 2131232215 - 2131231739 = 476).
         */
        public static final int night_loading_circle00 = 2131232198;
        public static final int night_loading_circle01 = 2131232199;
        public static final int night_loading_circle02 = 2131232200;
        public static final int night_loading_circle03 = 2131232201;
        public static final int night_loading_circle04 = 2131232202;
        public static final int night_loading_circle05 = 2131232203;
        public static final int night_loading_circle06 = 2131232204;
        public static final int night_loading_circle07 = 2131232205;
        public static final int night_loading_circle08 = 2131232206;
        public static final int night_loading_circle09 = 2131232207;
        public static final int night_loading_circle10 = 2131232208;
        public static final int night_loading_circle11 = 2131232209;
        public static final int night_loading_circle12 = 2131232210;
        public static final int night_loading_circle13 = 2131232211;
        public static final int night_loading_circle14 = 2131232212;
        public static final int night_loading_circle15 = 2131232213;
        public static final int night_loading_circle16 = 2131232214;
        public static final int night_loading_circle17 = 2131232215;
        public static final int night_main_feed_loading_tips_bg = 2131232222;
        public static final int night_network_error = 2131232326;
        public static final int night_search_error_ic = 2131232383;
        public static final int night_server_error_ic = 2131232395;
        public static final int night_tts_tips_triangle_bottom = 2131232488;
        public static final int night_tts_tips_triangle_top = 2131232489;
        /**
         * Many _night fields hold the day value plus one, as here (2131232497 and 2131232498), but
         * that is not a rule of this class; see the tts_control_list pair below.
         */
        public static final int normal_toast_view_bg = 2131232497;
        public static final int normal_toast_view_bg_night = 2131232498;
        public static final int notification_action_background = 2131232499;
        public static final int notification_bg = 2131232500;
        public static final int notification_bg_low = 2131232501;
        public static final int notification_bg_low_normal = 2131232502;
        public static final int notification_bg_low_pressed = 2131232503;
        public static final int notification_bg_normal = 2131232504;
        public static final int notification_bg_normal_pressed = 2131232505;
        public static final int notification_icon_background = 2131232506;
        public static final int notification_template_icon_bg = 2131232507;
        public static final int notification_template_icon_low_bg = 2131232508;
        public static final int notification_tile_bg = 2131232509;
        public static final int notify_panel_notification_icon_bg = 2131232510;
        /**
         * Blank final with no initializer: it is assigned in the static block at the end of this
         * class, so it is not a constant variable. Javac reads it at run time instead of inlining
         * it, and the first read from another class triggers DrawableIds initialization. It also
         * cannot serve as a switch case label or an annotation element value.
         */
        public static final int placeholder_lib_day;
        /**
         * Same treatment as placeholder_lib_day: blank here, assigned once in the static block,
         * and read at run time rather than inlined into callers.
         */
        public static final int placeholder_lib_night;
        public static final int red_dot_top_navigation = 2131232642;
        public static final int red_dot_top_navigation_night = 2131232643;
        public static final int refresh_loading = 2131232644;
        public static final int refresh_loading_night = 2131232645;
        /**
         * Each tab family lists end, start and unselect with a _night twin one above the day
         * value; the families are not evenly spaced (deep ends at 2131232808, mime starts at
         * 2131232810, news ends at 2131232821, read starts at 2131232824).
         */
        public static final int tab_deep_end = 2131232803;
        public static final int tab_deep_end_night = 2131232804;
        public static final int tab_deep_start = 2131232805;
        public static final int tab_deep_start_night = 2131232806;
        public static final int tab_deep_unselect = 2131232807;
        public static final int tab_deep_unselect_night = 2131232808;
        public static final int tab_mime_end = 2131232810;
        public static final int tab_mime_end_night = 2131232811;
        public static final int tab_mime_start = 2131232812;
        public static final int tab_mime_start_night = 2131232813;
        public static final int tab_mime_unselect = 2131232814;
        public static final int tab_mime_unselect_night = 2131232815;
        public static final int tab_news_end = 2131232816;
        public static final int tab_news_end_night = 2131232817;
        public static final int tab_news_start = 2131232818;
        public static final int tab_news_start_night = 2131232819;
        public static final int tab_news_unselect = 2131232820;
        public static final int tab_news_unselect_night = 2131232821;
        public static final int tab_read_end = 2131232824;
        public static final int tab_read_end_night = 2131232825;
        public static final int tab_read_start = 2131232826;
        public static final int tab_read_start_night = 2131232827;
        public static final int tab_read_unselect = 2131232828;
        public static final int tab_read_unselect_night = 2131232829;
        /**
         * This field holds the identifier 2131232879, not a colour or alpha amount.
         */
        public static final int transparent = 2131232879;
        public static final int tts_background_gradient = 2131233011;
        public static final int tts_background_gradient_night = 2131233012;
        public static final int tts_control_arrow_left = 2131233013;
        public static final int tts_control_arrow_left_night = 2131233014;
        public static final int tts_control_arrow_right = 2131233015;
        public static final int tts_control_arrow_right_night = 2131233016;
        public static final int tts_control_close = 2131233017;
        public static final int tts_control_close_night = 2131233018;
        /**
         * Here the day and night values are not adjacent: tts_control_list is 2131233019 while
         * tts_control_list_night is 2131233022, because the disable pair (2131233020, 2131233021)
         * sorts between them. A night value cannot be derived by adding one to the day value.
         */
        public static final int tts_control_list = 2131233019;
        public static final int tts_control_list_disable = 2131233020;
        public static final int tts_control_list_disable_night = 2131233021;
        public static final int tts_control_list_night = 2131233022;
        public static final int tts_control_play = 2131233023;
        public static final int tts_control_play_night = 2131233024;
        public static final int tts_control_shape_bg = 2131233025;
        public static final int tts_control_stop = 2131233026;
        public static final int tts_control_stop_night = 2131233027;
        /**
         * After the control group ends at 2131233027, the values jump to 2131233086 and then
         * 2131233100, which keeps the ascending order but leaves gaps.
         */
        public static final int tts_setting_shape_bg = 2131233086;
        public static final int tts_tips_view_bg = 2131233100;
        public static final int tts_tips_view_bg_night = 2131233101;

        // Assigned here so these are not compile-time constants.
        static {
            // Each blank final must be assigned exactly once here before the block ends, or javac
            // rejects the class. The two values, 2131232608 and 2131232609, fall between
            // notify_panel_notification_icon_bg (2131232510) and red_dot_top_navigation
            // (2131232642), so the listed order stays ascending.
            placeholder_lib_day = 2131232608;
            placeholder_lib_night = 2131232609;
        }
    }
    
    /**
     * Every value here lies between 2131165184 and 2131166103, below every DrawableIds value, so
     * the two ranges do not overlap. As in DrawableIds, initialized fields are inlined into the
     * classes that read them at compile time.
     */
    public static final class DimenIds {
        /**
         * The first 74 fields are consecutive, running from 2131165184 to 2131165257 with no gaps,
         * before the next field jumps to 2131165311.
         */
        public static final int abc_action_bar_content_inset_material = 2131165184;
        public static final int abc_action_bar_content_inset_with_nav = 2131165185;
        public static final int abc_action_bar_default_height_material = 2131165186;
        public static final int abc_action_bar_default_padding_end_material = 2131165187;
        public static final int abc_action_bar_default_padding_start_material = 2131165188;
        public static final int abc_action_bar_elevation_material = 2131165189;
        public static final int abc_action_bar_icon_vertical_padding_material = 2131165190;
        public static final int abc_action_bar_overflow_padding_end_material = 2131165191;
        public static final int abc_action_bar_overflow_padding_start_material = 2131165192;
        public static final int abc_action_bar_progress_bar_size = 2131165193;
        public static final int abc_action_bar_stacked_max_height = 2131165194;
        public static final int abc_action_bar_stacked_tab_max_width = 2131165195;
        public static final int abc_action_bar_subtitle_bottom_margin_material = 2131165196;
        public static final int abc_action_bar_subtitle_top_margin_material = 2131165197;
        public static final int abc_action_button_min_height_material = 2131165198;
        public static final int abc_action_button_min_width_material = 2131165199;
        public static final int abc_action_button_min_width_overflow_material = 2131165200;
        public static final int abc_alert_dialog_button_bar_height = 2131165201;
        public static final int abc_button_inset_horizontal_material = 2131165202;
        public static final int abc_button_inset_vertical_material = 2131165203;
        public static final int abc_button_padding_horizontal_material = 2131165204;
        public static final int abc_button_padding_vertical_material = 2131165205;
        public static final int abc_cascading_menus_min_smallest_width = 2131165206;
        public static final int abc_config_prefDialogWidth = 2131165207;
        public static final int abc_control_corner_material = 2131165208;
        public static final int abc_control_inset_material = 2131165209;
        public static final int abc_control_padding_material = 2131165210;
        public static final int abc_dialog_fixed_height_major = 2131165211;
        public static final int abc_dialog_fixed_height_minor = 2131165212;
        public static final int abc_dialog_fixed_width_major = 2131165213;
        public static final int abc_dialog_fixed_width_minor = 2131165214;
        public static final int abc_dialog_list_padding_bottom_no_buttons = 2131165215;
        public static final int abc_dialog_list_padding_top_no_title = 2131165216;
        public static final int abc_dialog_min_width_major = 2131165217;
        public static final int abc_dialog_min_width_minor = 2131165218;
        public static final int abc_dialog_padding_material = 2131165219;
        public static final int abc_dialog_padding_top_material = 2131165220;
        public static final int abc_dialog_title_divider_material = 2131165221;
        /**
         * Despite the word alpha in this name and in the highlight_ and hint_ names below, each
         * field is simply one more int identifier in this holder, with its own distinct value.
         */
        public static final int abc_disabled_alpha_material_dark = 2131165222;
        public static final int abc_disabled_alpha_material_light = 2131165223;
        public static final int abc_dropdownitem_icon_width = 2131165224;
        public static final int abc_dropdownitem_text_padding_left = 2131165225;
        public static final int abc_dropdownitem_text_padding_right = 2131165226;
        public static final int abc_edit_text_inset_bottom_material = 2131165227;
        public static final int abc_edit_text_inset_horizontal_material = 2131165228;
        public static final int abc_edit_text_inset_top_material = 2131165229;
        public static final int abc_floating_window_z = 2131165230;
        public static final int abc_list_item_padding_horizontal_material = 2131165231;
        public static final int abc_panel_menu_list_width = 2131165232;
        public static final int abc_progress_bar_height_material = 2131165233;
        public static final int abc_search_view_preferred_height = 2131165234;
        public static final int abc_search_view_preferred_width = 2131165235;
        public static final int abc_seekbar_track_background_height_material = 2131165236;
        public static final int abc_seekbar_track_progress_height_material = 2131165237;
        public static final int abc_select_dialog_padding_start_material = 2131165238;
        public static final int abc_switch_padding = 2131165239;
        public static final int abc_text_size_body_1_material = 2131165240;
        public static final int abc_text_size_body_2_material = 2131165241;
        public static final int abc_text_size_button_material = 2131165242;
        public static final int abc_text_size_caption_material = 2131165243;
        public static final int abc_text_size_display_1_material = 2131165244;
        public static final int abc_text_size_display_2_material = 2131165245;
        public static final int abc_text_size_display_3_material = 2131165246;
        public static final int abc_text_size_display_4_material = 2131165247;
        public static final int abc_text_size_headline_material = 2131165248;
        public static final int abc_text_size_large_material = 2131165249;
        public static final int abc_text_size_medium_material = 2131165250;
        public static final int abc_text_size_menu_header_material = 2131165251;
        public static final int abc_text_size_menu_material = 2131165252;
        public static final int abc_text_size_small_material = 2131165253;
        public static final int abc_text_size_subhead_material = 2131165254;
        public static final int abc_text_size_subtitle_material_toolbar = 2131165255;
        public static final int abc_text_size_title_material = 2131165256;
        public static final int abc_text_size_title_material_toolbar = 2131165257;
        public static final int choice_f3 = 2131165311;
        public static final int clickable_toast_check_text_margin_left = 2131165316;
        public static final int clickable_toast_common_margin = 2131165317;
        public static final int clickable_toast_icon_height = 2131165318;
        public static final int clickable_toast_icon_margin_left = 2131165319;
        public static final int clickable_toast_icon_margin_right = 2131165320;
        public static final int clickable_toast_icon_width = 2131165321;
        public static final int clickable_toast_line_height = 2131165322;
        public static final int clickable_toast_line_margin_left = 2131165323;
        public static final int clickable_toast_line_padding = 2131165324;
        public static final int clickable_toast_line_width = 2131165325;
        public static final int clickable_toast_padding = 2131165326;
        public static final int clickable_toast_view_height = 2131165327;
        public static final int clickable_toast_view_margin_bottom = 2131165328;
        /**
         * The comment_pic suffixes F2, H2 and H8 are used as they stand; their values 2131165345,
         * 2131165351 and 2131165357 are six apart.
         */
        public static final int comment_pic_F2 = 2131165345;
        public static final int comment_pic_H2 = 2131165351;
        public static final int comment_pic_H8 = 2131165357;
        /**
         * The number in a dimens_ name is not the field's value: dimens_10dp holds 2131165539, not
         * 10. The fields are ordered by string order of the name, so dimens_128dp (2131165541)
         * sits between dimens_10dp and dimens_13dp.
         */
        public static final int dimens_10dp = 2131165539;
        public static final int dimens_128dp = 2131165541;
        public static final int dimens_13dp = 2131165543;
        public static final int dimens_16dp = 2131165546;
        public static final int dimens_17dp = 2131165547;
        public static final int dimens_20dp = 2131165554;
        public static final int dimens_210dp = 2131165555;
        public static final int dimens_21dp = 2131165556;
        public static final int dimens_223dp = 2131165557;
        public static final int dimens_25dp = 2131165561;
        /**
         * String ordering is why dimens_2dp (2131165566) comes after dimens_25dp (2131165561) and
         * dimens_4dp after dimens_48dp; the values still rise in listed order.
         */
        public static final int dimens_2dp = 2131165566;
        public static final int dimens_30dp = 2131165568;
        public static final int dimens_33dp = 2131165570;
        public static final int dimens_42dp = 2131165579;
        public static final int dimens_45dp = 2131165581;
        public static final int dimens_48dp = 2131165584;
        public static final int dimens_4dp = 2131165586;
        /**
         * dimens_4dp and dimens_4px differ only in their suffix but are separate fields with
         * values one apart (2131165586 and 2131165587).
         */
        public static final int dimens_4px = 2131165587;
        public static final int dimens_50dp = 2131165588;
        public static final int dimens_59dp = 2131165593;
        public static final int dimens_5dp = 2131165594;
        public static final int dimens_65dp = 2131165600;
        public static final int dimens_84dp = 2131165608;
        public static final int dimens_8dp = 2131165609;
        /**
         * The two dimens_common fields sort after all the plain dimens_ fields and continue the
         * ascending run at 2131165614 and 2131165615.
         */
        public static final int dimens_common_12dp = 2131165614;
        public static final int dimens_common_1dp = 2131165615;
        public static final int disabled_alpha_material_dark = 2131165618;
        public static final int disabled_alpha_material_light = 2131165619;
        public static final int global_toast_view_corner_radius = 2131165705;
        public static final int highlight_alpha_material_colored = 2131165713;
        public static final int highlight_alpha_material_dark = 2131165714;
        public static final int highlight_alpha_material_light = 2131165715;
        public static final int highlight_toast_image_height = 2131165716;
        public static final int highlight_toast_image_margin_top = 2131165717;
        public static final int highlight_toast_image_width = 2131165718;
        public static final int highlight_toast_view_height = 2131165719;
        public static final int highlight_toast_view_text_margin_top = 2131165720;
        public static final int highlight_toast_view_text_size = 2131165721;
        public static final int highlight_toast_view_width = 2131165722;
        public static final int hint_alpha_material_dark = 2131165723;
        public static final int hint_alpha_material_light = 2131165724;
        public static final int hint_pressed_alpha_material_dark = 2131165725;
        public static final int hint_pressed_alpha_material_light = 2131165726;
        public static final int normal_toast_text_padding = 2131165858;
        public static final int normal_toast_text_padding_bottom = 2131165859;
        public static final int normal_toast_text_padding_top = 2131165860;
        public static final int normal_toast_view_height = 2131165861;
        public static final int normal_toast_view_width = 2131165862;
        public static final int notification_action_icon_size = 2131165864;
        public static final int notification_action_text_size = 2131165865;
        public static final int notification_big_circle_margin = 2131165866;
        public static final int notification_content_margin_start = 2131165867;
        public static final int notification_large_icon_height = 2131165868;
        public static final int notification_large_icon_width = 2131165869;
        public static final int notification_main_column_padding_top = 2131165870;
        public static final int notification_media_narrow_margin = 2131165871;
        public static final int notification_right_icon_size = 2131165872;
        public static final int notification_right_side_padding_top = 2131165873;
        public static final int notification_small_icon_background_padding = 2131165874;
        public static final int notification_small_icon_size_as_large = 2131165875;
        public static final int notification_subtext_size = 2131165876;
        public static final int notification_top_pad = 2131165877;
        public static final int notification_top_pad_large_text = 2131165878;
        /**
         * Blank final filled by the static block below, so it is not a constant variable. Callers
         * read it at run time, the first such read from another class triggers DimenIds
         * initialization, and it cannot be a switch case label.
         */
        public static final int place_holder_round_corner_radius;
        /**
         * red_dot_size (2131165931) sits above the value assigned to
         * place_holder_round_corner_radius (2131165913), which keeps the ascending order across
         * the blank field.
         */
        public static final int red_dot_size = 2131165931;
        /**
         * The last four fields jump from 2131165931 to 2131166006, 2131166081, then 2131166101 to
         * 2131166103; only the three tts fields are consecutive.
         */
        public static final int search_f3_common_ui = 2131166006;
        public static final int toast_view_text_size = 2131166081;
        public static final int tts_control_view_new_height = 2131166101;
        public static final int tts_control_view_new_width = 2131166102;
        public static final int tts_control_view_title_width = 2131166103;

        // Assigned here so this is not a compile-time constant.
        static {
            // This single assignment is required because the field is a blank final. Its value,
            // 2131165913, lies between notification_top_pad_large_text (2131165878) and
            // red_dot_size (2131165931), keeping the holder's values ascending and distinct.
            place_holder_round_corner_radius = 2131165913;
        }
    }
}
