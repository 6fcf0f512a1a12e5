/*
 * Holds named int constants and nothing else: six nested static classes group them as AnimRes,
 * ColorRes, DrawableRes, IdRes, LayoutRes and StringRes, and no method, constructor logic or
 * mutable state appears anywhere. Each field is a public static final int with a literal
 * initializer, so under Java's rules it is a compile-time constant that javac copies into every
 * class that reads it. After changing a value here, every reader must be recompiled or it keeps
 * the old number. The groups use disjoint numeric ranges, from 2130771968 in AnimRes up to
 * 2131559259 in StringRes, so a value taken from one group never equals a value from another.
 */
package com.baidu.news.account;

/**
 * Readers always go through a nested class, as ResourceIds.ColorRes.white. Several simple names
 * occur in more than one group with different values, so the nested class, not the field name
 * alone, picks the number.
 */
public final class ResourceIds {

    /**
     * Animation constants span 2130771968 to 2130772027, but only 27 of those 60 numbers are
     * assigned. Code must use the named field and never step from one field to the next by adding
     * 1.
     */
    public static final class AnimRes {
        /**
         * The ten abc_ fields take the contiguous run 2130771968 to 2130771977, in the same
         * alphabetical order as their names.
         */
        public static final int abc_fade_in = 2130771968;
        public static final int abc_fade_out = 2130771969;
        public static final int abc_grow_fade_in_from_bottom = 2130771970;
        public static final int abc_popup_enter = 2130771971;
        public static final int abc_popup_exit = 2130771972;
        public static final int abc_shrink_fade_out_from_bottom = 2130771973;
        public static final int abc_slide_in_bottom = 2130771974;
        public static final int abc_slide_in_top = 2130771975;
        public static final int abc_slide_out_bottom = 2130771976;
        public static final int abc_slide_out_top = 2130771977;
        /**
         * The run breaks here: abc_slide_out_top is 2130771977 and highlight_toast_show jumps to
         * 2130771992, so adjacency in this listing does not imply adjacent values.
         */
        public static final int highlight_toast_show = 2130771992;
        /**
         * hold (2130771993) and stay (2130772024) are separate fields with unrelated values, even
         * though both sit in this animation group.
         */
        public static final int hold = 2130771993;
        /**
         * The in/out pair here is adjacent, 2130772000 and 2130772001, but that is a property of
         * these two entries only, not a rule for paired names elsewhere in the class.
         */
        public static final int login_slide_in_from_bottom = 2130772000;
        public static final int login_slide_out_from_top = 2130772001;
        /**
         * out_to_bottom at 2130772007 is not next to either login_ field, so the slide-out entries
         * of different families do not share a sequence.
         */
        public static final int out_to_bottom = 2130772007;
        public static final int pass_liveness_tip_warning = 2130772011;
        /**
         * The eight sapi_sdk_ animation fields fill 2130772012 to 2130772019 without a gap,
         * ordered by name, so each _in value is exactly one below its _out partner.
         */
        public static final int sapi_sdk_push_bottom_in = 2130772012;
        public static final int sapi_sdk_push_bottom_out = 2130772013;
        public static final int sapi_sdk_slide_left_in = 2130772014;
        public static final int sapi_sdk_slide_left_out = 2130772015;
        public static final int sapi_sdk_slide_right_in = 2130772016;
        public static final int sapi_sdk_slide_right_out = 2130772017;
        public static final int sapi_sdk_speech_dialog_enter = 2130772018;
        public static final int sapi_sdk_speech_dialog_exit = 2130772019;
        /**
         * stay (2130772024) and the two toast_ fields (2130772026, 2130772027) leave 2130772025
         * unassigned in this class.
         */
        public static final int stay = 2130772024;
        public static final int toast_enter = 2130772026;
        public static final int toast_exit = 2130772027;
    }

    /**
     * Colour constants span 2131099648 to 2131101157. Most themed entries come as a day name and a
     * night name, yet the distance between the two values differs from pair to pair, so a night
     * value can never be derived from its day value.
     */
    public static final class ColorRes {
        /**
         * The abc_ colour run is contiguous from 2131099648 to 2131099672, 25 fields whose value
         * order follows their name order.
         */
        public static final int abc_background_cache_hint_selector_material_dark = 2131099648;
        public static final int abc_background_cache_hint_selector_material_light = 2131099649;
        public static final int abc_btn_colored_borderless_text_material = 2131099650;
        public static final int abc_btn_colored_text_material = 2131099651;
        public static final int abc_color_highlight_material = 2131099652;
        public static final int abc_hint_foreground_material_dark = 2131099653;
        public static final int abc_hint_foreground_material_light = 2131099654;
        public static final int abc_input_method_navigation_guard = 2131099655;
        public static final int abc_primary_text_disable_only_material_dark = 2131099656;
        public static final int abc_primary_text_disable_only_material_light = 2131099657;
        public static final int abc_primary_text_material_dark = 2131099658;
        public static final int abc_primary_text_material_light = 2131099659;
        public static final int abc_search_url_text = 2131099660;
        public static final int abc_search_url_text_normal = 2131099661;
        public static final int abc_search_url_text_pressed = 2131099662;
        public static final int abc_search_url_text_selected = 2131099663;
        public static final int abc_secondary_text_material_dark = 2131099664;
        public static final int abc_secondary_text_material_light = 2131099665;
        public static final int abc_tint_btn_checkable = 2131099666;
        public static final int abc_tint_default = 2131099667;
        public static final int abc_tint_edittext = 2131099668;
        public static final int abc_tint_seek_thumb = 2131099669;
        public static final int abc_tint_spinner = 2131099670;
        public static final int abc_tint_switch_thumb = 2131099671;
        public static final int abc_tint_switch_track = 2131099672;
        /**
         * After abc_tint_switch_track (2131099672) the numbering skips to 2131099676, so
         * 2131099673 to 2131099675 belong to no field here.
         */
        public static final int accent_material_dark = 2131099676;
        public static final int accent_material_light = 2131099677;
        public static final int background_floating_material_dark = 2131099702;
        public static final int background_floating_material_light = 2131099703;
        public static final int background_material_dark = 2131099704;
        public static final int background_material_light = 2131099705;
        /**
         * black (2131099709), color_000000 (2131099753) and color_white versus white are all
         * separate fields; two names that seem to mean the same colour still give different ints.
         */
        public static final int black = 2131099709;
        public static final int bright_foreground_disabled_material_dark = 2131099716;
        public static final int bright_foreground_disabled_material_light = 2131099717;
        public static final int bright_foreground_inverse_material_dark = 2131099718;
        public static final int bright_foreground_inverse_material_light = 2131099719;
        public static final int bright_foreground_material_dark = 2131099720;
        public static final int bright_foreground_material_light = 2131099721;
        public static final int button_material_dark = 2131099722;
        public static final int button_material_light = 2131099723;
        /**
         * The suffix in each color_ name is part of the identifier only. For example, color_ffffff
         * holds 2131099915, a number with no arithmetic tie to the suffix, so the int must not be
         * used as if it were the colour value the suffix spells.
         */
        public static final int color_000000 = 2131099753;
        public static final int color_151515 = 2131099764;
        public static final int color_181818 = 2131099766;
        public static final int color_1a1a1a = 2131099768;
        public static final int color_303030 = 2131099783;
        public static final int color_313138 = 2131099784;
        public static final int color_333333 = 2131099789;
        public static final int color_444444 = 2131099795;
        public static final int color_494949 = 2131099796;
        public static final int color_666666 = 2131099805;
        public static final int color_727272 = 2131099807;
        public static final int color_902423 = 2131099814;
        public static final int color_95959d = 2131099815;
        /**
         * color_99444444 (2131099819) and color_444444 (2131099795) are distinct fields, so the
         * extra leading digits in a name select a different constant rather than the same one.
         */
        public static final int color_99444444 = 2131099819;
        public static final int color_999999 = 2131099820;
        public static final int color_99ffffff = 2131099821;
        public static final int color_babac0 = 2131099825;
        public static final int color_bbbbbb = 2131099829;
        public static final int color_eeeeee = 2131099861;
        public static final int color_f2f2f2 = 2131099863;
        public static final int color_f8f9fb = 2131099866;
        public static final int color_ff4245 = 2131099883;
        /**
         * color_ffbbbbbb (2131099903) and color_bbbbbb (2131099829) likewise differ, so picking
         * the wrong spelling silently yields another id instead of a compile error.
         */
        public static final int color_ffbbbbbb = 2131099903;
        public static final int color_ffffff = 2131099915;
        /**
         * This day/night pair is adjacent, 2131099934 and 2131099935, with the day name sorting
         * first.
         */
        public static final int color_ray_line_day = 2131099934;
        public static final int color_ray_line_night = 2131099935;
        public static final int color_white = 2131099943;
        /**
         * The comment_pic_ values follow text order, not numeric order of the suffix: c1 is
         * 2131099966, c10 is 2131099967, c10_night is 2131099968 and c1_night is 2131099969. c1
         * and its night partner are therefore three apart, while c2 (2131099970) and c2_night
         * (2131099971) are one apart.
         */
        public static final int comment_pic_c1 = 2131099966;
        public static final int comment_pic_c10 = 2131099967;
        public static final int comment_pic_c10_night = 2131099968;
        public static final int comment_pic_c1_night = 2131099969;
        public static final int comment_pic_c2 = 2131099970;
        public static final int comment_pic_c2_night = 2131099971;
        public static final int comment_pic_c3 = 2131099972;
        public static final int comment_pic_c3_night = 2131099973;
        public static final int comment_pic_c4 = 2131099974;
        public static final int comment_pic_c4_night = 2131099975;
        public static final int comment_pic_c5 = 2131099976;
        public static final int comment_pic_c5_night = 2131099977;
        public static final int comment_pic_c6 = 2131099978;
        public static final int comment_pic_c6_night = 2131099979;
        public static final int comment_pic_c7 = 2131099980;
        public static final int comment_pic_c7_night = 2131099981;
        public static final int comment_pic_c8 = 2131099982;
        public static final int comment_pic_c8_night = 2131099983;
        public static final int comment_pic_c9 = 2131099984;
        public static final int comment_pic_c9_night = 2131099985;
        /**
         * From common_bg (2131100003) through common_txt_color_night (2131100046), each night
         * field is exactly one above its day field, because the _night suffix sorts directly after
         * the base name.
         */
        public static final int common_bg = 2131100003;
        public static final int common_bg_night = 2131100004;
        public static final int common_btn_bg_color_normal = 2131100005;
        public static final int common_btn_bg_color_normal_night = 2131100006;
        public static final int common_btn_bg_color_pressed = 2131100007;
        public static final int common_btn_bg_color_pressed_night = 2131100008;
        public static final int common_btn_txt_color = 2131100009;
        public static final int common_btn_txt_color_night = 2131100010;
        /**
         * common_pic_ entries jump from 2131100010 to 2131100031 and leave 2131100039 and
         * 2131100040 unassigned, so this family is not a contiguous block.
         */
        public static final int common_pic_bg = 2131100031;
        public static final int common_pic_bg_night = 2131100032;
        public static final int common_pic_btn_bg_color_normal = 2131100033;
        public static final int common_pic_btn_bg_color_normal_night = 2131100034;
        public static final int common_pic_btn_bg_color_pressed = 2131100035;
        public static final int common_pic_btn_bg_color_pressed_night = 2131100036;
        public static final int common_pic_btn_txt_color = 2131100037;
        public static final int common_pic_btn_txt_color_night = 2131100038;
        public static final int common_pic_txt_color = 2131100041;
        public static final int common_pic_txt_color_night = 2131100042;
        public static final int common_txt_color = 2131100045;
        public static final int common_txt_color_night = 2131100046;
        /**
         * day_c6 is 2131100114 and night_c6 is 2131100557, 443 apart. The next pair below differs
         * by 451, so no single offset maps day values to night values.
         */
        public static final int day_c6 = 2131100114;
        public static final int day_c7 = 2131100115;
        /**
         * day_local_search_c8_common_ui (2131100222) and its night field (2131100673) are 451
         * apart, which differs from the 443 gap of the c6 pair above.
         */
        public static final int day_local_search_c8_common_ui = 2131100222;
        /**
         * The top-bar selector pair is 454 apart (2131100291 and 2131100745), a third distinct
         * day-to-night distance in this group.
         */
        public static final int day_top_bar_right_tv_selector = 2131100291;
        public static final int day_transition_right_close = 2131100292;
        public static final int dim_foreground_disabled_material_dark = 2131100331;
        public static final int dim_foreground_disabled_material_light = 2131100332;
        public static final int dim_foreground_material_dark = 2131100333;
        public static final int dim_foreground_material_light = 2131100334;
        public static final int foreground_material_dark = 2131100392;
        public static final int foreground_material_light = 2131100393;
        public static final int highlighted_text_material_dark = 2131100401;
        public static final int highlighted_text_material_light = 2131100402;
        /**
         * The home_frame_ fields use a _day suffix instead of a day_ prefix, so the six fill
         * 2131100406 to 2131100411 with each night value one above its day value.
         */
        public static final int home_frame_c1_day = 2131100406;
        public static final int home_frame_c1_night = 2131100407;
        public static final int home_frame_c2_day = 2131100408;
        public static final int home_frame_c2_night = 2131100409;
        public static final int home_frame_c3_day = 2131100410;
        public static final int home_frame_c3_night = 2131100411;
        /**
         * The material_ values follow the text order of the names, so material_grey_50
         * (2131100498) comes after material_grey_300 (2131100497) rather than before it.
         */
        public static final int material_blue_grey_800 = 2131100491;
        public static final int material_blue_grey_900 = 2131100492;
        public static final int material_blue_grey_950 = 2131100493;
        public static final int material_deep_teal_200 = 2131100494;
        public static final int material_deep_teal_500 = 2131100495;
        public static final int material_grey_100 = 2131100496;
        public static final int material_grey_300 = 2131100497;
        public static final int material_grey_50 = 2131100498;
        public static final int material_grey_600 = 2131100499;
        public static final int material_grey_800 = 2131100500;
        public static final int material_grey_850 = 2131100501;
        public static final int material_grey_900 = 2131100502;
        /**
         * night_c6 and night_c7 are adjacent (2131100557, 2131100558), matching the adjacency of
         * day_c6 and day_c7.
         */
        public static final int night_c6 = 2131100557;
        public static final int night_c7 = 2131100558;
        public static final int night_local_search_c8_common_ui = 2131100673;
        public static final int night_top_bar_right_tv_selector = 2131100745;
        public static final int night_transition_right_close = 2131100746;
        public static final int notification_action_color_filter = 2131100758;
        public static final int notification_icon_bg_color = 2131100759;
        public static final int notification_material_background_media_default_color = 2131100760;
        /**
         * The pass_bio_ colour fields form the contiguous run 2131100765 to 2131100779 in name
         * order, and pass_liveness_separator_line_color continues it at 2131100780.
         */
        public static final int pass_bio_dialog_btn_press_color = 2131100765;
        public static final int pass_bio_dialog_cancel_btn_color = 2131100766;
        public static final int pass_bio_dialog_edit_hint_color = 2131100767;
        public static final int pass_bio_dialog_msg_text_color = 2131100768;
        public static final int pass_bio_dialog_negative_btn_text_color = 2131100769;
        public static final int pass_bio_dialog_neutral_btn_text_color = 2131100770;
        public static final int pass_bio_dialog_ok_btn_color = 2131100771;
        public static final int pass_bio_dialog_positive_btn_text_color = 2131100772;
        public static final int pass_bio_dialog_title_text_color = 2131100773;
        public static final int pass_bio_edit_hint_color = 2131100774;
        public static final int pass_bio_edit_text_color = 2131100775;
        public static final int pass_bio_liveness_guide_bg_color = 2131100776;
        public static final int pass_bio_liveness_recog_guide_tip_color = 2131100777;
        public static final int pass_bio_liveness_recog_loading_color = 2131100778;
        public static final int pass_bio_liveness_video_guide_tip_color = 2131100779;
        public static final int pass_liveness_separator_line_color = 2131100780;
        public static final int primary_dark_material_dark = 2131100835;
        public static final int primary_dark_material_light = 2131100836;
        public static final int primary_material_dark = 2131100837;
        public static final int primary_material_light = 2131100838;
        public static final int primary_text_default_material_dark = 2131100839;
        public static final int primary_text_default_material_light = 2131100840;
        public static final int primary_text_disabled_material_dark = 2131100841;
        public static final int primary_text_disabled_material_light = 2131100842;
        /**
         * red_dot_color and red_dot_color_night are adjacent, 2131100852 and 2131100853.
         */
        public static final int red_dot_color = 2131100852;
        public static final int red_dot_color_night = 2131100853;
        public static final int ripple_material_dark = 2131100878;
        public static final int ripple_material_light = 2131100879;
        /**
         * The plain sapi_ colours (2131100880 to 2131100885) are separate from the sapi_sdk_
         * colours that follow. For example, sapi_edit_hint_color is 2131100882 while
         * sapi_sdk_edit_hint_color is 2131100898, so the prefix must match the family being
         * styled.
         */
        public static final int sapi_background_color = 2131100880;
        public static final int sapi_btn_text_color = 2131100881;
        public static final int sapi_edit_hint_color = 2131100882;
        public static final int sapi_edit_neting_color = 2131100883;
        public static final int sapi_edit_text_color = 2131100884;
        public static final int sapi_error_text_color = 2131100885;
        public static final int sapi_sdk_background_color = 2131100886;
        public static final int sapi_sdk_btn_text_color = 2131100887;
        /**
         * Three styling suffixes coexist in the sapi_sdk_ family, dark_mode here and night_mode
         * and _night_mode further down. A theme switch has to name each field as written, because
         * the suffixes are not interchangeable.
         */
        public static final int sapi_sdk_dark_mode_btn_background_color = 2131100888;
        public static final int sapi_sdk_dark_mode_btn_tv_color = 2131100889;
        public static final int sapi_sdk_dark_mode_color = 2131100890;
        public static final int sapi_sdk_dark_mode_edit_text_color = 2131100891;
        public static final int sapi_sdk_dark_mode_no_network_tv_color = 2131100892;
        public static final int sapi_sdk_dark_mode_title_color = 2131100893;
        public static final int sapi_sdk_dialog_btn_press_color = 2131100894;
        public static final int sapi_sdk_dialog_cancel_btn_color = 2131100895;
        public static final int sapi_sdk_dialog_msg_text_color = 2131100896;
        public static final int sapi_sdk_dialog_ok_btn_color = 2131100897;
        public static final int sapi_sdk_edit_hint_color = 2131100898;
        public static final int sapi_sdk_edit_neting_color = 2131100899;
        public static final int sapi_sdk_edit_text_color = 2131100900;
        public static final int sapi_sdk_fingerprint_dialog_bg_color = 2131100901;
        public static final int sapi_sdk_fingerprint_dialog_divider_line = 2131100902;
        public static final int sapi_sdk_fingerprint_dialog_sub_tv_color = 2131100903;
        public static final int sapi_sdk_night_mode_color = 2131100904;
        public static final int sapi_sdk_separate_line_color = 2131100905;
        /**
         * separate_line_color (2131100905) and its _night_mode partner (2131100906) are adjacent,
         * as is each sms_ pair below, where the base value is always the even one of the two.
         */
        public static final int sapi_sdk_separate_line_color_night_mode = 2131100906;
        public static final int sapi_sdk_sms_bg_night_mode = 2131100907;
        /**
         * The sapi_sdk_sms_ colours run contiguously from 2131100908 to 2131100921, alternating a
         * base field and its _night_mode partner.
         */
        public static final int sapi_sdk_sms_edit_check_code_hint_text_color = 2131100908;
        public static final int sapi_sdk_sms_edit_check_code_hint_text_color_night_mode = 2131100909;
        public static final int sapi_sdk_sms_edit_check_code_text_color = 2131100910;
        public static final int sapi_sdk_sms_edit_check_code_text_color_night_mode = 2131100911;
        public static final int sapi_sdk_sms_edit_hint_color = 2131100912;
        public static final int sapi_sdk_sms_edit_hint_color_night_mode = 2131100913;
        public static final int sapi_sdk_sms_edit_phone_text_color = 2131100914;
        public static final int sapi_sdk_sms_edit_phone_text_color_night_mode = 2131100915;
        public static final int sapi_sdk_sms_get_code_disable_color = 2131100916;
        public static final int sapi_sdk_sms_get_code_disable_color_night_mode = 2131100917;
        public static final int sapi_sdk_sms_get_code_text_color = 2131100918;
        public static final int sapi_sdk_sms_get_code_text_color_night_mode = 2131100919;
        public static final int sapi_sdk_sms_prompt_phone_number_error_color = 2131100920;
        public static final int sapi_sdk_sms_prompt_phone_number_error_color_night_mode = 2131100921;
        public static final int sapi_sdk_tip_text_color = 2131100922;
        public static final int sapi_sdk_title_division_line_color = 2131100923;
        public static final int sapi_tip_text_color = 2131100924;
        public static final int secondary_text_default_material_dark = 2131100948;
        public static final int secondary_text_default_material_light = 2131100949;
        public static final int secondary_text_disabled_material_dark = 2131100950;
        public static final int secondary_text_disabled_material_light = 2131100951;
        public static final int switch_thumb_disabled_material_dark = 2131100993;
        public static final int switch_thumb_disabled_material_light = 2131100994;
        public static final int switch_thumb_material_dark = 2131100995;
        public static final int switch_thumb_material_light = 2131100996;
        public static final int switch_thumb_normal_material_dark = 2131100997;
        public static final int switch_thumb_normal_material_light = 2131100998;
        /**
         * The four tab_text_ fields are contiguous, 2131100999 to 2131101002, ordered day
         * selected, day unselected, night selected, night unselected.
         */
        public static final int tab_text_day_selected = 2131100999;
        public static final int tab_text_day_unselected = 2131101000;
        public static final int tab_text_night_selected = 2131101001;
        public static final int tab_text_night_unselected = 2131101002;
        public static final int title_bar_bg_day = 2131101024;
        public static final int title_bar_bg_night = 2131101025;
        public static final int title_bar_title_color = 2131101030;
        public static final int title_btn_normal_color = 2131101034;
        public static final int title_btn_pressed_color = 2131101036;
        public static final int toast_bg_color = 2131101041;
        public static final int toast_bg_color_night = 2131101042;
        public static final int toast_text_color_white = 2131101043;
        public static final int toast_text_color_white_night = 2131101044;
        /**
         * The blue top-bar gradient has start and end fields only for day, and the one night field
         * sits between them: end_day 2131101045, night 2131101046, start_day 2131101047.
         */
        public static final int top_bar_bg_blue_end_day = 2131101045;
        public static final int top_bar_bg_blue_night = 2131101046;
        public static final int top_bar_bg_blue_start_day = 2131101047;
        /**
         * top_bar_op_text_day (2131101049) and top_bar_op_text_night (2131101051) skip 2131101050,
         * as do the text pair below, which jumps from 2131101051 to 2131101053.
         */
        public static final int top_bar_op_text_day = 2131101049;
        public static final int top_bar_op_text_night = 2131101051;
        public static final int top_bar_text_day = 2131101053;
        public static final int top_bar_text_night = 2131101054;
        public static final int top_bar_tts_c12 = 2131101055;
        public static final int top_bar_tts_c12_night = 2131101056;
        public static final int top_bar_tts_c13 = 2131101057;
        public static final int top_bar_tts_c13_night = 2131101058;
        /**
         * Here the night selector (2131101059) comes before the day selector (2131101060), because
         * "night" sorts ahead of "selector" in the names.
         */
        public static final int top_bar_tts_text_night_selector = 2131101059;
        public static final int top_bar_tts_text_selector = 2131101060;
        public static final int transparent = 2131101062;
        public static final int tts_control_text_color_night = 2131101065;
        /**
         * tts_control_view_back_ground, its _end and the two night fields take 2131101066 to
         * 2131101069, with the night end ordered before the night start.
         */
        public static final int tts_control_view_back_ground = 2131101066;
        public static final int tts_control_view_back_ground_end = 2131101067;
        public static final int tts_control_view_back_ground_night_end = 2131101068;
        public static final int tts_control_view_back_ground_night_start = 2131101069;
        public static final int tts_tips_view_back_ground = 2131101082;
        public static final int tts_tips_view_back_ground_night = 2131101083;
        /**
         * white is the highest colour value, 2131101157, and is distinct from color_white
         * (2131099943) and color_ffffff (2131099915).
         */
        public static final int white = 2131101157;
    }

    /**
     * Drawable constants span 2131230726 to 2131233185. Many images come in numbered frame series,
     * and several of those series are contiguous, which the entries below record.
     */
    public static final class DrawableRes {
        /**
         * The abc_ drawables fill 2131230726 to 2131230808 contiguously, 83 fields in name order.
         */
        public static final int abc_ab_share_pack_mtrl_alpha = 2131230726;
        public static final int abc_action_bar_item_background_material = 2131230727;
        public static final int abc_btn_borderless_material = 2131230728;
        public static final int abc_btn_check_material = 2131230729;
        /**
         * Numeric suffixes such as _000 and _015 are part of the names; the two fields are still
         * adjacent values (2131230730 and 2131230731), so the suffix says nothing about the gap
         * between ids.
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
         * The four bg_top_bar_tts fields are contiguous (2131230909 to 2131230912), ordered base,
         * icon, icon_night, night.
         */
        public static final int bg_top_bar_tts = 2131230909;
        public static final int bg_top_bar_tts_icon = 2131230910;
        public static final int bg_top_bar_tts_icon_night = 2131230911;
        public static final int bg_top_bar_tts_night = 2131230912;
        public static final int clickable_toast_icon = 2131230960;
        public static final int clickable_toast_view_bg = 2131230961;
        /**
         * The twelve comment_empty fields run contiguously from 2131230968 to 2131230979, with
         * day, pressed and selector variants next to each other.
         */
        public static final int comment_empty = 2131230968;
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
        public static final int common_bottom_bar_emoji_black_bg = 2131231020;
        public static final int common_bottom_bar_emoji_white_bg = 2131231021;
        public static final int common_btn_night_selector = 2131231022;
        public static final int common_btn_selector = 2131231023;
        /**
         * The empty and error image pairs each put night one above day, from common_empty_img_day
         * at 2131231024 through common_error_img_night at 2131231027.
         */
        public static final int common_empty_img_day = 2131231024;
        public static final int common_empty_img_night = 2131231025;
        public static final int common_error_img_day = 2131231026;
        public static final int common_error_img_night = 2131231027;
        public static final int common_error_txt_bg_day = 2131231028;
        public static final int common_pic_btn_night_selector = 2131231029;
        public static final int common_pic_btn_selector = 2131231030;
        /**
         * day (2131231035) and night (2131231988) are plain-named drawables far apart in value, so
         * they cannot be paired by offset.
         */
        public static final int day = 2131231035;
        /**
         * The day_common_bottom_bar_ fields start at 2131231082 and their night_ counterparts at
         * 2131232036, a distance of 954. The icon pairs further down use other distances.
         */
        public static final int day_common_bottom_bar_comment = 2131231082;
        public static final int day_common_bottom_bar_comment_count_bg = 2131231083;
        public static final int day_common_bottom_bar_more = 2131231084;
        public static final int day_common_bottom_bar_share = 2131231085;
        public static final int day_common_empty_ic = 2131231086;
        public static final int day_common_empty_picture_ic = 2131231087;
        public static final int day_common_non_pic_menu_close_btn = 2131231108;
        public static final int day_common_pic_menu_close_btn = 2131231109;
        /**
         * The day top-bar back set has two variants, default and white, while the night set
         * further down lists three, black, default and white.
         */
        public static final int day_common_top_bar_back_default = 2131231110;
        public static final int day_common_top_bar_back_white = 2131231111;
        public static final int day_common_top_bar_more = 2131231112;
        public static final int day_common_top_bar_right_close = 2131231113;
        public static final int day_common_top_bar_share = 2131231114;
        public static final int day_detail_tts_icon = 2131231159;
        public static final int day_emoji_like_gray = 2131231181;
        public static final int day_highlight_toast_image = 2131231196;
        public static final int day_home_tts_icon = 2131231209;
        public static final int day_home_tts_play_icon = 2131231210;
        public static final int day_icon_micro_single_line = 2131231216;
        public static final int day_icon_micro_two_lines = 2131231217;
        public static final int day_main_feed_loading_tips_bg = 2131231229;
        public static final int day_network_error_picture_ic = 2131231252;
        public static final int day_return_top_img = 2131231306;
        public static final int day_search_error_ic = 2131231316;
        public static final int day_server_error_ic = 2131231327;
        public static final int day_server_error_picture_ic = 2131231328;
        /**
         * The back image and its normal and pressed variants are contiguous, 2131231358 to
         * 2131231360.
         */
        public static final int day_top_bar_back_img = 2131231358;
        public static final int day_top_bar_back_img_normal = 2131231359;
        public static final int day_top_bar_back_img_pressed = 2131231360;
        public static final int day_top_bar_bg = 2131231361;
        /**
         * day_top_bar_close_ normal, pressed and selector take 2131231362 to 2131231364, and the
         * search trio continues straight on at 2131231365.
         */
        public static final int day_top_bar_close_normal = 2131231362;
        public static final int day_top_bar_close_pressed = 2131231363;
        public static final int day_top_bar_close_selector = 2131231364;
        public static final int day_top_bar_search_img_normal = 2131231365;
        public static final int day_top_bar_search_img_pressed = 2131231366;
        public static final int day_top_bar_search_selector = 2131231367;
        public static final int day_top_bar_voice = 2131231368;
        public static final int day_tts_tips_triangle_bottom = 2131231375;
        public static final int day_tts_tips_triangle_top = 2131231376;
        public static final int detail_emoji_bg = 2131231396;
        public static final int emoji = 2131231439;
        public static final int emoji_like = 2131231440;
        public static final int highlight_toast_view_bg = 2131231450;
        public static final int home_guide_pop_triangle = 2131231451;
        public static final int ic_show_more = 2131231499;
        public static final int ic_tts_switch_bg = 2131231517;
        public static final int ic_tts_switch_bg_night = 2131231518;
        public static final int ic_tts_switch_button = 2131231519;
        public static final int ic_tts_switch_button_night = 2131231520;
        /**
         * The eighteen loading_circle frames, 00 to 17, are contiguous from 2131231722 to
         * 2131231739, so frame n has value 2131231722 + n within that range only.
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
         * loading_img_day and loading_img_night (2131231740, 2131231741) follow directly after the
         * last loading_circle frame.
         */
        public static final int loading_img_day = 2131231740;
        public static final int loading_img_night = 2131231741;
        public static final int my_attention_menu_bg = 2131231961;
        public static final int my_attention_menu_bg_night = 2131231962;
        public static final int my_attention_menu_bg_shape = 2131231963;
        public static final int my_attention_menu_bg_shape_night = 2131231964;
        /**
         * network_error (2131231970) and night_network_error (2131232326) are a pair by name but
         * 356 apart in value.
         */
        public static final int network_error = 2131231970;
        public static final int night = 2131231988;
        public static final int night_common_bottom_bar_comment = 2131232036;
        public static final int night_common_bottom_bar_comment_count_bg = 2131232037;
        public static final int night_common_bottom_bar_more = 2131232038;
        public static final int night_common_bottom_bar_share = 2131232039;
        public static final int night_common_empty_ic = 2131232040;
        public static final int night_common_non_pic_menu_close_btn = 2131232051;
        public static final int night_common_pic_menu_close_btn = 2131232052;
        public static final int night_common_top_bar_back_black = 2131232053;
        public static final int night_common_top_bar_back_default = 2131232054;
        public static final int night_common_top_bar_back_white = 2131232055;
        public static final int night_common_top_bar_more = 2131232056;
        public static final int night_common_top_bar_right_close = 2131232057;
        public static final int night_common_top_bar_share = 2131232058;
        public static final int night_detail_tts_icon = 2131232094;
        public static final int night_emoji_like_gray = 2131232109;
        public static final int night_highlight_toast_image = 2131232124;
        public static final int night_home_tts_icon = 2131232148;
        public static final int night_home_tts_play_icon = 2131232149;
        public static final int night_icon_micro_single_line = 2131232176;
        public static final int night_icon_micro_two_lines = 2131232177;
        /**
         * The night loading frames 00 to 17 are contiguous from 2131232198 to 2131232215. They are
         * not adjacent to the day frames, which end at 2131231739.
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
        public static final int night_return_top_img = 2131232374;
        public static final int night_search_error_ic = 2131232383;
        public static final int night_server_error_ic = 2131232395;
        public static final int night_top_bar_back_img = 2131232449;
        public static final int night_top_bar_back_img_normal = 2131232450;
        public static final int night_top_bar_back_img_pressed = 2131232451;
        /**
         * night_top_bar_bg is 2131232452 and the close variants start at 2131232454, so 2131232453
         * is not a field in this class.
         */
        public static final int night_top_bar_bg = 2131232452;
        public static final int night_top_bar_close_normal = 2131232454;
        public static final int night_top_bar_close_pressed = 2131232455;
        public static final int night_top_bar_close_selector = 2131232456;
        public static final int night_top_bar_search_img_normal = 2131232457;
        public static final int night_top_bar_search_img_pressed = 2131232458;
        public static final int night_top_bar_search_selector = 2131232459;
        public static final int night_top_bar_voice = 2131232460;
        public static final int night_tts_tips_triangle_bottom = 2131232488;
        public static final int night_tts_tips_triangle_top = 2131232489;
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
        public static final int pass_bio_toast_bg = 2131232533;
        /**
         * The three pass_face_timeout_reason drawables are contiguous, 2131232534 to 2131232536,
         * in the order of their trailing digit.
         */
        public static final int pass_face_timeout_reason1 = 2131232534;
        public static final int pass_face_timeout_reason2 = 2131232535;
        public static final int pass_face_timeout_reason3 = 2131232536;
        public static final int pass_liveness_back = 2131232537;
        public static final int pass_liveness_btn_disable_rounded_rect = 2131232538;
        public static final int pass_liveness_btn_nor_rounded_rect = 2131232539;
        public static final int pass_liveness_btn_press_rounded_rect = 2131232540;
        public static final int pass_liveness_camera_flash_closed = 2131232541;
        public static final int pass_liveness_cancel = 2131232542;
        public static final int pass_liveness_dialog_background_opaque = 2131232543;
        public static final int pass_liveness_dialog_background_transparent = 2131232544;
        public static final int pass_liveness_dialog_bg = 2131232545;
        public static final int pass_liveness_dialog_btn_selector = 2131232546;
        public static final int pass_liveness_dto_white = 2131232547;
        public static final int pass_liveness_face_recognizing_waring = 2131232548;
        public static final int pass_liveness_icon_loading_spinner = 2131232549;
        public static final int pass_liveness_loading_circle2 = 2131232550;
        public static final int pass_liveness_loading_dialog_bg = 2131232551;
        public static final int pass_liveness_loading_logo = 2131232552;
        public static final int pass_liveness_loading_spinner_animator = 2131232553;
        public static final int pass_liveness_recog_face_failed = 2131232554;
        public static final int pass_liveness_recog_face_mask = 2131232555;
        public static final int pass_liveness_recog_face_successed = 2131232556;
        public static final int pass_liveness_toast_bg = 2131232557;
        public static final int placeholder_lib_day = 2131232608;
        public static final int placeholder_lib_night = 2131232609;
        public static final int red_dot_top_navigation = 2131232642;
        public static final int red_dot_top_navigation_night = 2131232643;
        public static final int refresh_loading = 2131232644;
        public static final int refresh_loading_night = 2131232645;
        public static final int retry_btn_default = 2131232646;
        public static final int retry_btn_press = 2131232647;
        public static final int retry_btn_selector = 2131232648;
        /**
         * The sapi_btn_ quartet (disabled, normal, pressed, selector) fills 2131232653 to
         * 2131232656, and the clear-button trio follows from 2131232657.
         */
        public static final int sapi_btn_disabled = 2131232653;
        public static final int sapi_btn_normal = 2131232654;
        public static final int sapi_btn_pressed = 2131232655;
        public static final int sapi_btn_selector = 2131232656;
        public static final int sapi_clear_btn_normal = 2131232657;
        public static final int sapi_clear_btn_pressed = 2131232658;
        public static final int sapi_clear_btn_selector = 2131232659;
        public static final int sapi_error = 2131232660;
        public static final int sapi_icon_connection_failed = 2131232661;
        public static final int sapi_icon_network_unavailable = 2131232662;
        public static final int sapi_info = 2131232663;
        public static final int sapi_input = 2131232664;
        /**
         * sapi_loading (2131232665) comes immediately before sapi_loading_001 (2131232666), and
         * the twelve numbered frames run without a gap to 2131232677.
         */
        public static final int sapi_loading = 2131232665;
        public static final int sapi_loading_001 = 2131232666;
        public static final int sapi_loading_002 = 2131232667;
        public static final int sapi_loading_003 = 2131232668;
        public static final int sapi_loading_004 = 2131232669;
        public static final int sapi_loading_005 = 2131232670;
        public static final int sapi_loading_006 = 2131232671;
        public static final int sapi_loading_007 = 2131232672;
        public static final int sapi_loading_008 = 2131232673;
        public static final int sapi_loading_009 = 2131232674;
        public static final int sapi_loading_010 = 2131232675;
        public static final int sapi_loading_011 = 2131232676;
        public static final int sapi_loading_012 = 2131232677;
        /**
         * The sapi_sdk_ drawables form one contiguous block from 2131232678 to 2131232703, with
         * each _dark_mode field directly after its base field.
         */
        public static final int sapi_sdk_bottom_back = 2131232678;
        public static final int sapi_sdk_btn_back = 2131232679;
        public static final int sapi_sdk_btn_back_dark_mode = 2131232680;
        public static final int sapi_sdk_btn_blue = 2131232681;
        public static final int sapi_sdk_btn_gray = 2131232682;
        public static final int sapi_sdk_btn_sms_login_countdown = 2131232683;
        public static final int sapi_sdk_dialog_background_opaque = 2131232684;
        public static final int sapi_sdk_dialog_btn_selector = 2131232685;
        public static final int sapi_sdk_dialog_loading = 2131232686;
        public static final int sapi_sdk_dialog_loading_gray_image = 2131232687;
        public static final int sapi_sdk_dialog_loading_img = 2131232688;
        public static final int sapi_sdk_dialog_loading_rotate = 2131232689;
        public static final int sapi_sdk_dialog_rounded_corner = 2131232690;
        public static final int sapi_sdk_dialog_rounded_corner_gray = 2131232691;
        public static final int sapi_sdk_fingerprint = 2131232692;
        public static final int sapi_sdk_fingerprint_dark_mode = 2131232693;
        public static final int sapi_sdk_fingerprint_dialog = 2131232694;
        public static final int sapi_sdk_fingerprint_dialog_dark_mode = 2131232695;
        public static final int sapi_sdk_icon_connection_failed = 2131232696;
        public static final int sapi_sdk_icon_network_unavailable = 2131232697;
        public static final int sapi_sdk_loading_dialog_bg = 2131232698;
        public static final int sapi_sdk_sms_login_color_cursor = 2131232699;
        public static final int sapi_sdk_sweep_light = 2131232700;
        public static final int sapi_sdk_sweep_light_logo = 2131232701;
        public static final int sapi_sdk_title_close = 2131232702;
        public static final int sapi_sdk_title_close_dark_mode = 2131232703;
        public static final int sapi_title_btn_selector = 2131232704;
        public static final int sapi_title_navigation_btn_selector = 2131232705;
        /**
         * The tab_ drawables come in sets of six per tab (end, start and unselect, each with a
         * night field). tab_deep_ fills 2131232803 to 2131232808, then 2131232809 is skipped
         * before tab_mime_ begins.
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
        /**
         * tab_news_ fills 2131232816 to 2131232821, and tab_read_ starts at 2131232824, leaving
         * two values between the sets unassigned here.
         */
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
        public static final int title_bar_back = 2131232851;
        public static final int title_bar_back_pressed = 2131232852;
        /**
         * The four top_bar_tts_icon fields are contiguous, 2131232870 to 2131232873, in the order
         * icon, icon_night, press, press_night.
         */
        public static final int top_bar_tts_icon = 2131232870;
        public static final int top_bar_tts_icon_night = 2131232871;
        public static final int top_bar_tts_icon_press = 2131232872;
        public static final int top_bar_tts_icon_press_night = 2131232873;
        public static final int transparent = 2131232879;
        /**
         * The 65 day speech-animation frames tts_anim_01 to tts_anim_65 are contiguous from
         * 2131232881 to 2131232945, so frame k has value 2131232880 + k for k from 1 to 65.
         */
        public static final int tts_anim_01 = 2131232881;
        public static final int tts_anim_02 = 2131232882;
        public static final int tts_anim_03 = 2131232883;
        public static final int tts_anim_04 = 2131232884;
        public static final int tts_anim_05 = 2131232885;
        public static final int tts_anim_06 = 2131232886;
        public static final int tts_anim_07 = 2131232887;
        public static final int tts_anim_08 = 2131232888;
        public static final int tts_anim_09 = 2131232889;
        public static final int tts_anim_10 = 2131232890;
        public static final int tts_anim_11 = 2131232891;
        public static final int tts_anim_12 = 2131232892;
        public static final int tts_anim_13 = 2131232893;
        public static final int tts_anim_14 = 2131232894;
        public static final int tts_anim_15 = 2131232895;
        public static final int tts_anim_16 = 2131232896;
        public static final int tts_anim_17 = 2131232897;
        public static final int tts_anim_18 = 2131232898;
        public static final int tts_anim_19 = 2131232899;
        public static final int tts_anim_20 = 2131232900;
        public static final int tts_anim_21 = 2131232901;
        public static final int tts_anim_22 = 2131232902;
        public static final int tts_anim_23 = 2131232903;
        public static final int tts_anim_24 = 2131232904;
        public static final int tts_anim_25 = 2131232905;
        public static final int tts_anim_26 = 2131232906;
        public static final int tts_anim_27 = 2131232907;
        public static final int tts_anim_28 = 2131232908;
        public static final int tts_anim_29 = 2131232909;
        public static final int tts_anim_30 = 2131232910;
        public static final int tts_anim_31 = 2131232911;
        public static final int tts_anim_32 = 2131232912;
        public static final int tts_anim_33 = 2131232913;
        public static final int tts_anim_34 = 2131232914;
        public static final int tts_anim_35 = 2131232915;
        public static final int tts_anim_36 = 2131232916;
        public static final int tts_anim_37 = 2131232917;
        public static final int tts_anim_38 = 2131232918;
        public static final int tts_anim_39 = 2131232919;
        public static final int tts_anim_40 = 2131232920;
        public static final int tts_anim_41 = 2131232921;
        public static final int tts_anim_42 = 2131232922;
        public static final int tts_anim_43 = 2131232923;
        public static final int tts_anim_44 = 2131232924;
        public static final int tts_anim_45 = 2131232925;
        public static final int tts_anim_46 = 2131232926;
        public static final int tts_anim_47 = 2131232927;
        public static final int tts_anim_48 = 2131232928;
        public static final int tts_anim_49 = 2131232929;
        public static final int tts_anim_50 = 2131232930;
        public static final int tts_anim_51 = 2131232931;
        public static final int tts_anim_52 = 2131232932;
        public static final int tts_anim_53 = 2131232933;
        public static final int tts_anim_54 = 2131232934;
        public static final int tts_anim_55 = 2131232935;
        public static final int tts_anim_56 = 2131232936;
        public static final int tts_anim_57 = 2131232937;
        public static final int tts_anim_58 = 2131232938;
        public static final int tts_anim_59 = 2131232939;
        public static final int tts_anim_60 = 2131232940;
        public static final int tts_anim_61 = 2131232941;
        public static final int tts_anim_62 = 2131232942;
        public static final int tts_anim_63 = 2131232943;
        public static final int tts_anim_64 = 2131232944;
        public static final int tts_anim_65 = 2131232945;
        /**
         * The night frames tts_anim_night01 to night65 continue straight on from 2131232946 to
         * 2131233010. A frame index that runs past 65 on the day series therefore lands on a night
         * frame instead of failing.
         */
        public static final int tts_anim_night01 = 2131232946;
        public static final int tts_anim_night02 = 2131232947;
        public static final int tts_anim_night03 = 2131232948;
        public static final int tts_anim_night04 = 2131232949;
        public static final int tts_anim_night05 = 2131232950;
        public static final int tts_anim_night06 = 2131232951;
        public static final int tts_anim_night07 = 2131232952;
        public static final int tts_anim_night08 = 2131232953;
        public static final int tts_anim_night09 = 2131232954;
        public static final int tts_anim_night10 = 2131232955;
        public static final int tts_anim_night11 = 2131232956;
        public static final int tts_anim_night12 = 2131232957;
        public static final int tts_anim_night13 = 2131232958;
        public static final int tts_anim_night14 = 2131232959;
        public static final int tts_anim_night15 = 2131232960;
        public static final int tts_anim_night16 = 2131232961;
        public static final int tts_anim_night17 = 2131232962;
        public static final int tts_anim_night18 = 2131232963;
        public static final int tts_anim_night19 = 2131232964;
        public static final int tts_anim_night20 = 2131232965;
        public static final int tts_anim_night21 = 2131232966;
        public static final int tts_anim_night22 = 2131232967;
        public static final int tts_anim_night23 = 2131232968;
        public static final int tts_anim_night24 = 2131232969;
        public static final int tts_anim_night25 = 2131232970;
        public static final int tts_anim_night26 = 2131232971;
        public static final int tts_anim_night27 = 2131232972;
        public static final int tts_anim_night28 = 2131232973;
        public static final int tts_anim_night29 = 2131232974;
        public static final int tts_anim_night30 = 2131232975;
        public static final int tts_anim_night31 = 2131232976;
        public static final int tts_anim_night32 = 2131232977;
        public static final int tts_anim_night33 = 2131232978;
        public static final int tts_anim_night34 = 2131232979;
        public static final int tts_anim_night35 = 2131232980;
        public static final int tts_anim_night36 = 2131232981;
        public static final int tts_anim_night37 = 2131232982;
        public static final int tts_anim_night38 = 2131232983;
        public static final int tts_anim_night39 = 2131232984;
        public static final int tts_anim_night40 = 2131232985;
        public static final int tts_anim_night41 = 2131232986;
        public static final int tts_anim_night42 = 2131232987;
        public static final int tts_anim_night43 = 2131232988;
        public static final int tts_anim_night44 = 2131232989;
        public static final int tts_anim_night45 = 2131232990;
        public static final int tts_anim_night46 = 2131232991;
        public static final int tts_anim_night47 = 2131232992;
        public static final int tts_anim_night48 = 2131232993;
        public static final int tts_anim_night49 = 2131232994;
        public static final int tts_anim_night50 = 2131232995;
        public static final int tts_anim_night51 = 2131232996;
        public static final int tts_anim_night52 = 2131232997;
        public static final int tts_anim_night53 = 2131232998;
        public static final int tts_anim_night54 = 2131232999;
        public static final int tts_anim_night55 = 2131233000;
        public static final int tts_anim_night56 = 2131233001;
        public static final int tts_anim_night57 = 2131233002;
        public static final int tts_anim_night58 = 2131233003;
        public static final int tts_anim_night59 = 2131233004;
        public static final int tts_anim_night60 = 2131233005;
        public static final int tts_anim_night61 = 2131233006;
        public static final int tts_anim_night62 = 2131233007;
        public static final int tts_anim_night63 = 2131233008;
        public static final int tts_anim_night64 = 2131233009;
        public static final int tts_anim_night65 = 2131233010;
        /**
         * The gradient pair follows right after the last night frame, at 2131233011 and
         * 2131233012.
         */
        public static final int tts_background_gradient = 2131233011;
        public static final int tts_background_gradient_night = 2131233012;
        public static final int tts_control_arrow_left = 2131233013;
        public static final int tts_control_arrow_left_night = 2131233014;
        public static final int tts_control_arrow_right = 2131233015;
        public static final int tts_control_arrow_right_night = 2131233016;
        public static final int tts_control_close = 2131233017;
        public static final int tts_control_close_night = 2131233018;
        /**
         * The tts_control_list variants are ordered by name, not by theme: list 2131233019,
         * list_disable 2131233020, list_disable_night 2131233021, list_night 2131233022.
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
         * tts_icon_anim and tts_icon_anim_night are adjacent (2131233028, 2131233029). The next
         * field, tts_setting_shape_bg, jumps to 2131233086.
         */
        public static final int tts_icon_anim = 2131233028;
        public static final int tts_icon_anim_night = 2131233029;
        public static final int tts_setting_shape_bg = 2131233086;
        /**
         * The tts_tips_dialog_ drawables fill 2131233092 to 2131233099 in name order, each night
         * field one above its base, and tts_tips_view_bg follows at 2131233100.
         */
        public static final int tts_tips_dialog_bottom_radio = 2131233092;
        public static final int tts_tips_dialog_bottom_radio_night = 2131233093;
        public static final int tts_tips_dialog_pic = 2131233094;
        public static final int tts_tips_dialog_pic_night = 2131233095;
        public static final int tts_tips_dialog_radio = 2131233096;
        public static final int tts_tips_dialog_radio_night = 2131233097;
        public static final int tts_tips_dialog_top_radio = 2131233098;
        public static final int tts_tips_dialog_top_radio_night = 2131233099;
        public static final int tts_tips_view_bg = 2131233100;
        public static final int tts_tips_view_bg_night = 2131233101;
        /**
         * The two weibosdk_ fields are the last drawables, 2131233184 and 2131233185, the top of
         * this class's range.
         */
        public static final int weibosdk_common_shadow_top = 2131233184;
        public static final int weibosdk_empty_failed = 2131233185;
    }

    /**
     * View-identifier constants span 2131296256 to 2131297987. Java names are case-sensitive, so
     * the uppercase fields at the top are separate constants from lowercase fields with the same
     * letters further down.
     */
    public static final class IdRes {
        /**
         * The uppercase fields take the low end of the range, 2131296256 to 2131296284. Some
         * values between them are unassigned, for instance 2131296269 between DETAIL and FEED.
         */
        public static final int BACK = 2131296256;
        public static final int BACK_MORE = 2131296257;
        public static final int BACK_SHARE = 2131296258;
        public static final int BACK_TITLE = 2131296259;
        public static final int BACK_TITLE_TTS = 2131296260;
        public static final int BACK_TTS = 2131296261;
        public static final int BIG_IMAGE = 2131296262;
        public static final int BLOCK = 2131296263;
        public static final int BOTH = 2131296264;
        /**
         * BOTTOM is 2131296265 while bottom is 2131296362; mixing up the case picks a different id
         * and still compiles.
         */
        public static final int BOTTOM = 2131296265;
        /**
         * COMMON (2131296266) and common (2131296506) are likewise separate constants.
         */
        public static final int COMMON = 2131296266;
        public static final int DEFAULT = 2131296267;
        public static final int DETAIL = 2131296268;
        public static final int FEED = 2131296270;
        public static final int NEW_STYLE_7 = 2131296272;
        /**
         * NONE (2131296273) differs from none (2131297159), and NORMAL (2131296274) differs from
         * normal (2131297162).
         */
        public static final int NONE = 2131296273;
        public static final int NORMAL = 2131296274;
        public static final int SELECT = 2131296276;
        public static final int TITLE_CLOSE = 2131296277;
        /**
         * TOP (2131296278) differs from top (2131297667).
         */
        public static final int TOP = 2131296278;
        public static final int TRIANGLE = 2131296279;
        public static final int VIDEODETAIL = 2131296282;
        public static final int VIDEO_HORIZONTAL = 2131296283;
        public static final int VIDEO_VERTICAL = 2131296284;
        /**
         * account_tip (2131296287) and login_account_tip (2131297090) are separate ids despite the
         * shared suffix.
         */
        public static final int account_tip = 2131296287;
        public static final int action0 = 2131296289;
        public static final int action_bar = 2131296290;
        public static final int action_bar_activity_content = 2131296291;
        public static final int action_bar_container = 2131296292;
        public static final int action_bar_root = 2131296293;
        public static final int action_bar_spinner = 2131296294;
        public static final int action_bar_subtitle = 2131296295;
        public static final int action_bar_title = 2131296296;
        public static final int action_container = 2131296297;
        public static final int action_context_bar = 2131296298;
        public static final int action_divider = 2131296299;
        public static final int action_image = 2131296300;
        public static final int action_menu_divider = 2131296301;
        public static final int action_menu_presenter = 2131296302;
        public static final int action_mode_bar = 2131296303;
        public static final int action_mode_bar_stub = 2131296304;
        public static final int action_mode_close_button = 2131296305;
        public static final int action_text = 2131296306;
        public static final int actions = 2131296307;
        public static final int activity_chooser_view_content = 2131296308;
        public static final int add = 2131296315;
        public static final int alertTitle = 2131296323;
        public static final int always = 2131296327;
        public static final int beginning = 2131296357;
        public static final int bg_layout = 2131296358;
        public static final int bottom = 2131296362;
        public static final int btnShowMore = 2131296377;
        public static final int btn_cancel = 2131296380;
        public static final int btn_network_settings = 2131296385;
        public static final int btn_retry = 2131296387;
        public static final int btn_retry_sapi = 2131296388;
        public static final int buttonPanel = 2131296402;
        public static final int cancel_action = 2131296413;
        public static final int cancel_clip_btn = 2131296414;
        /**
         * center, centerCrop and centerInside are contiguous ids (2131296422 to 2131296424); they
         * are ordinary view ids here, ints like every other field in this class.
         */
        public static final int center = 2131296422;
        public static final int centerCrop = 2131296423;
        public static final int centerInside = 2131296424;
        public static final int check_code = 2131296445;
        public static final int checkbox = 2131296446;
        public static final int chronometer = 2131296452;
        public static final int clear_username = 2131296457;
        /**
         * The clickable_toast_ ids run contiguously from 2131296459 to 2131296464.
         * clickable_toast_view here (2131296464) is not the LayoutRes field of the same name
         * (2131427379), and clickable_toast_check_text here is not the StringRes one (2131558498).
         */
        public static final int clickable_toast_check_text = 2131296459;
        public static final int clickable_toast_click_area = 2131296460;
        public static final int clickable_toast_icon_view = 2131296461;
        public static final int clickable_toast_info_view = 2131296462;
        public static final int clickable_toast_line = 2131296463;
        public static final int clickable_toast_view = 2131296464;
        public static final int code_container = 2131296470;
        public static final int collapseActionView = 2131296471;
        public static final int common = 2131296506;
        public static final int common_empty_layout1 = 2131296510;
        public static final int common_empty_root = 2131296511;
        public static final int common_empty_view = 2131296512;
        public static final int common_error_root = 2131296513;
        public static final int common_error_view = 2131296514;
        /**
         * common_loading_root (2131296517) and common_loading_root_id (2131296518) are distinct
         * neighbouring ids, so the _id suffix marks a second constant rather than an alias.
         */
        public static final int common_loading_root = 2131296517;
        public static final int common_loading_root_id = 2131296518;
        public static final int common_loading_view = 2131296519;
        public static final int config = 2131296521;
        public static final int config_and_tts = 2131296522;
        /**
         * constrastLoadingView is the field's exact spelling and must be written that way to
         * compile.
         */
        public static final int constrastLoadingView = 2131296523;
        public static final int content = 2131296530;
        public static final int contentPanel = 2131296531;
        public static final int custom = 2131296557;
        public static final int customPanel = 2131296558;
        public static final int decor_content_parent = 2131296569;
        public static final int default_activity_button = 2131296570;
        public static final int dialog_loading_view = 2131296582;
        public static final int dialog_msg = 2131296583;
        public static final int dialog_title = 2131296584;
        public static final int disableHome = 2131296585;
        public static final int divider_line = 2131296591;
        public static final int done = 2131296597;
        public static final int done_text = 2131296598;
        public static final int edit_query = 2131296604;
        public static final int empty_btn = 2131296609;
        public static final int empty_container = 2131296612;
        public static final int empty_desc = 2131296614;
        public static final int empty_img = 2131296617;
        public static final int empty_text_view = 2131296622;
        public static final int end = 2131296624;
        public static final int end_padder = 2131296625;
        public static final int error_imageview = 2131296628;
        public static final int error_text = 2131296629;
        public static final int error_textview = 2131296630;
        public static final int error_tip = 2131296631;
        public static final int expand_activities_button = 2131296636;
        public static final int expanded_menu = 2131296637;
        public static final int feed_operate_bar_tts_id = 2131296650;
        /**
         * fitCenter, fitEnd, fitStart and fitXY are contiguous ids, 2131296658 to 2131296661.
         */
        public static final int fitCenter = 2131296658;
        public static final int fitEnd = 2131296659;
        public static final int fitStart = 2131296660;
        public static final int fitXY = 2131296661;
        public static final int focusCrop = 2131296674;
        public static final int get_code = 2131296688;
        /**
         * highlight_toast_view here (2131296726) differs from the LayoutRes field of the same name
         * (2131427465), so the nested class decides which number a reader gets.
         */
        public static final int highlight_toast_imageView = 2131296724;
        public static final int highlight_toast_text = 2131296725;
        public static final int highlight_toast_view = 2131296726;
        public static final int home = 2131296728;
        public static final int homeAsUp = 2131296729;
        public static final int hotsubject = 2131296747;
        public static final int icon = 2131296753;
        public static final int icon_group = 2131296754;
        /**
         * The id_-prefixed fields are ordinary ids in this class; id_tts_button (2131296801) is
         * not tts_button (2131297700).
         */
        public static final int id_ll_root = 2131296773;
        public static final int id_pull_zoom_srollview_child = 2131296784;
        public static final int id_rl_tts_panel = 2131296788;
        public static final int id_top_bar_tts_icon = 2131296797;
        public static final int id_top_bar_tts_text = 2131296798;
        public static final int id_tts_button = 2131296801;
        public static final int id_tts_switch = 2131296803;
        public static final int id_tts_switch_button = 2131296804;
        public static final int ifRoom = 2131296818;
        public static final int image = 2131296819;
        public static final int img_face_recognized_state = 2131296857;
        public static final int img_top_bar_back = 2131296869;
        public static final int img_top_bar_close = 2131296870;
        public static final int img_top_bar_op = 2131296871;
        public static final int img_top_bar_op_left = 2131296872;
        public static final int img_top_bar_op_right = 2131296873;
        public static final int img_top_bar_voice = 2131296874;
        public static final int info = 2131296884;
        public static final int iv_bottom_bar_comment = 2131296911;
        public static final int iv_bottom_bar_more = 2131296912;
        public static final int iv_bottom_bar_share = 2131296913;
        public static final int iv_loading = 2131296933;
        public static final int iv_micro_single_line = 2131296936;
        public static final int iv_micro_two_lines = 2131296937;
        public static final int iv_pose_bg = 2131296944;
        public static final int iv_pose_warning_tip = 2131296945;
        public static final int iv_recog_circle = 2131296948;
        public static final int iv_recog_logo = 2131296949;
        public static final int iv_shadow = 2131296954;
        public static final int iv_tab_red_dot = 2131296959;
        public static final int iv_tab_title = 2131296960;
        public static final int iv_top_bar_right = 2131296961;
        public static final int iv_tts_tips_view_triangle_bottom = 2131296967;
        public static final int iv_tts_tips_view_triangle_top = 2131296968;
        public static final int layout_pose_tip = 2131297004;
        public static final int layout_pose_warning = 2131297005;
        public static final int left = 2131297008;
        /**
         * line1 (2131297010) and line3 (2131297011) are adjacent, with no line2 between them.
         */
        public static final int line1 = 2131297010;
        public static final int line3 = 2131297011;
        public static final int listMode = 2131297013;
        public static final int list_item = 2131297016;
        public static final int ll_tips_view = 2131297064;
        public static final int loading = 2131297080;
        public static final int loading_container = 2131297081;
        public static final int login_account = 2131297089;
        public static final int login_account_tip = 2131297090;
        public static final int login_title_bar_layout = 2131297092;
        public static final int lottie_layer_name = 2131297097;
        public static final int media_actions = 2131297108;
        public static final int message = 2131297116;
        public static final int middle = 2131297118;
        public static final int msg_text = 2131297128;
        public static final int multiply = 2131297129;
        /**
         * The dialog buttons negative_btn and neutral_btn are adjacent (2131297139, 2131297140),
         * but positive_btn sits at 2131297249.
         */
        public static final int negative_btn = 2131297139;
        public static final int neutral_btn = 2131297140;
        public static final int never = 2131297141;
        public static final int none = 2131297159;
        public static final int normal = 2131297162;
        public static final int normal_tip = 2131297163;
        public static final int normal_toast_text = 2131297164;
        public static final int notification_background = 2131297171;
        public static final int notification_main_column = 2131297174;
        public static final int notification_main_column_container = 2131297175;
        public static final int parentPanel = 2131297228;
        public static final int phone = 2131297237;
        public static final int positive_btn = 2131297249;
        public static final int progressBar1 = 2131297257;
        public static final int progress_bar = 2131297258;
        public static final int progress_circular = 2131297259;
        public static final int progress_horizontal = 2131297260;
        public static final int prompt = 2131297264;
        public static final int radio = 2131297287;
        public static final int return_top_iv = 2131297323;
        public static final int return_top_layout = 2131297324;
        public static final int right = 2131297326;
        public static final int right_icon = 2131297328;
        public static final int right_iv = 2131297329;
        public static final int right_side = 2131297331;
        public static final int rightclose = 2131297333;
        public static final int rim_base_toast_icon = 2131297334;
        public static final int rim_base_toast_message = 2131297335;
        public static final int ripple_view = 2131297336;
        public static final int rl_bottom_bar_root = 2131297338;
        public static final int rl_emoji = 2131297347;
        public static final int rl_emoji_one = 2131297348;
        public static final int rl_emoji_three = 2131297349;
        public static final int rl_emoji_two = 2131297350;
        public static final int rl_tts_tips_view_triangle_bottom = 2131297372;
        public static final int rl_tts_tips_view_triangle_top = 2131297373;
        /**
         * root (2131297377) and root_view (2131297379) are distinct, with 2131297378 between them
         * unassigned here.
         */
        public static final int root = 2131297377;
        public static final int root_view = 2131297379;
        /**
         * The sapi_ and sapi_sdk_ view ids form one contiguous block from 2131297386 to
         * 2131297401, ending at sapi_webview.
         */
        public static final int sapi_background_picture = 2131297386;
        public static final int sapi_bio_title_btn_left = 2131297387;
        public static final int sapi_bio_title_btn_right = 2131297388;
        public static final int sapi_bio_title_text = 2131297389;
        public static final int sapi_bottom_back = 2131297390;
        public static final int sapi_clip_box = 2131297391;
        public static final int sapi_layout_bottom_back = 2131297392;
        public static final int sapi_sdk_bottom_divider_line = 2131297393;
        public static final int sapi_sdk_loading_timeout_bg_layout = 2131297394;
        public static final int sapi_sdk_loading_timeout_tv = 2131297395;
        public static final int sapi_sdk_network_unavailable_bg_layout = 2131297396;
        public static final int sapi_sdk_network_unavailable_tv = 2131297397;
        public static final int sapi_sdk_sweep_light_loading_bg_layout = 2131297398;
        public static final int sapi_title_bg_layout = 2131297399;
        public static final int sapi_title_layout = 2131297400;
        public static final int sapi_webview = 2131297401;
        public static final int sc_fingerprint_dialog_confirm_btn_splitter = 2131297402;
        public static final int screen = 2131297403;
        public static final int scrollIndicatorDown = 2131297405;
        public static final int scrollIndicatorUp = 2131297406;
        public static final int scrollView = 2131297409;
        public static final int search = 2131297412;
        public static final int search_badge = 2131297426;
        public static final int search_bar = 2131297429;
        public static final int search_button = 2131297438;
        public static final int search_close_btn = 2131297441;
        public static final int search_edit_frame = 2131297442;
        public static final int search_go_btn = 2131297443;
        public static final int search_mag_icon = 2131297459;
        public static final int search_plate = 2131297467;
        public static final int search_src_text = 2131297470;
        public static final int search_voice_btn = 2131297482;
        public static final int select_dialog_listview = 2131297489;
        public static final int separate_line = 2131297491;
        public static final int shortcut = 2131297509;
        public static final int showCustom = 2131297510;
        public static final int showHome = 2131297511;
        public static final int showTitle = 2131297512;
        public static final int sliding = 2131297529;
        public static final int spacer = 2131297540;
        public static final int split_action_bar = 2131297545;
        /**
         * src_atop, src_in and src_over are contiguous (2131297546 to 2131297548), and start
         * follows directly at 2131297549.
         */
        public static final int src_atop = 2131297546;
        public static final int src_in = 2131297547;
        public static final int src_over = 2131297548;
        public static final int start = 2131297549;
        public static final int status_bar_latest_event_content = 2131297550;
        public static final int stop_speech_tx = 2131297551;
        public static final int strong = 2131297558;
        public static final int stub_bottom_back = 2131297559;
        public static final int sub_title = 2131297568;
        public static final int submenuarrow = 2131297570;
        public static final int submit_area = 2131297571;
        public static final int subscribe = 2131297574;
        public static final int sure_clip_btn = 2131297589;
        public static final int sweep_iv = 2131297590;
        public static final int tabMode = 2131297596;
        public static final int tab_layout_title = 2131297601;
        /**
         * text and text2 are adjacent (2131297614, 2131297615), and the two textSpacer ids follow
         * in name order.
         */
        public static final int text = 2131297614;
        public static final int text2 = 2131297615;
        public static final int textSpacerNoButtons = 2131297616;
        public static final int textSpacerNoTitle = 2131297617;
        public static final int textView = 2131297618;
        public static final int time = 2131297631;
        public static final int time_out_dialog_msg = 2131297632;
        public static final int tipTextView = 2131297634;
        public static final int tips_tx = 2131297640;
        public static final int title = 2131297641;
        public static final int titleDividerNoCustom = 2131297642;
        public static final int title_bar_sapi = 2131297647;
        /**
         * The title_btn_left family takes 2131297649 to 2131297651, and title_btn_right follows at
         * 2131297652.
         */
        public static final int title_btn_left = 2131297649;
        public static final int title_btn_left_iv = 2131297650;
        public static final int title_btn_left_tv = 2131297651;
        public static final int title_btn_right = 2131297652;
        public static final int title_divider_line = 2131297653;
        public static final int title_iv = 2131297654;
        public static final int title_left_btn_layout = 2131297656;
        public static final int title_right_close = 2131297657;
        public static final int title_template = 2131297661;
        public static final int title_text = 2131297662;
        public static final int top = 2131297667;
        public static final int topPanel = 2131297668;
        public static final int top_bar_login = 2131297671;
        public static final int transverse_divider_line = 2131297685;
        /**
         * tts_button (2131297700) and id_tts_button (2131296801) are two different constants, as
         * are tts_tips_view_top here and the LayoutRes field tts_tips_view.
         */
        public static final int tts_button = 2131297700;
        public static final int tts_close_btn = 2131297701;
        public static final int tts_control_arrow_left = 2131297702;
        public static final int tts_control_arrow_right = 2131297703;
        public static final int tts_control_list = 2131297704;
        public static final int tts_play_pause_btn = 2131297718;
        public static final int tts_playing_content = 2131297720;
        public static final int tts_tips_dialog_image = 2131297731;
        public static final int tts_tips_dialog_line = 2131297732;
        public static final int tts_tips_dialog_root = 2131297733;
        public static final int tts_tips_dialog_text = 2131297734;
        public static final int tts_tips_view_bottom = 2131297736;
        public static final int tts_tips_view_top = 2131297737;
        public static final int tts_voice_control_view = 2131297743;
        public static final int tv_comment_count = 2131297764;
        public static final int tv_emoji_show_idea = 2131297774;
        public static final int tv_emoji_text = 2131297775;
        public static final int tv_pose_tip = 2131297809;
        public static final int tv_pose_warning_tip = 2131297810;
        public static final int tv_tab_title = 2131297825;
        public static final int tv_top_bar_op = 2131297828;
        public static final int tv_top_bar_title = 2131297829;
        public static final int tv_tts_tips_text = 2131297837;
        public static final int type_tts = 2131297871;
        public static final int up = 2131297873;
        public static final int useLogo = 2131297880;
        public static final int username = 2131297890;
        public static final int username_layout = 2131297891;
        public static final int view_mask = 2131297933;
        public static final int view_switcher = 2131297937;
        public static final int weak = 2131297960;
        public static final int withText = 2131297982;
        public static final int worklayout = 2131297983;
        public static final int wrap = 2131297984;
        public static final int wrap_content = 2131297985;
        /**
         * xfordview is the highest view id, 2131297987, the top of this class's range.
         */
        public static final int xfordview = 2131297987;
    }

    /**
     * Layout constants span 2131427328 to 2131427691. Several names match fields in IdRes, so a
     * layout value and a view value with the same name are still different numbers.
     */
    public static final class LayoutRes {
        /**
         * The 27 abc_ layouts run contiguously from 2131427328 to 2131427354 in name order.
         */
        public static final int abc_action_bar_title_item = 2131427328;
        public static final int abc_action_bar_up_container = 2131427329;
        public static final int abc_action_bar_view_list_nav_layout = 2131427330;
        public static final int abc_action_menu_item_layout = 2131427331;
        public static final int abc_action_menu_layout = 2131427332;
        public static final int abc_action_mode_bar = 2131427333;
        public static final int abc_action_mode_close_item_material = 2131427334;
        public static final int abc_activity_chooser_view = 2131427335;
        public static final int abc_activity_chooser_view_list_item = 2131427336;
        public static final int abc_alert_dialog_button_bar_material = 2131427337;
        public static final int abc_alert_dialog_material = 2131427338;
        public static final int abc_alert_dialog_title_material = 2131427339;
        public static final int abc_dialog_title_material = 2131427340;
        public static final int abc_expanded_menu_layout = 2131427341;
        public static final int abc_list_menu_item_checkbox = 2131427342;
        public static final int abc_list_menu_item_icon = 2131427343;
        public static final int abc_list_menu_item_layout = 2131427344;
        public static final int abc_list_menu_item_radio = 2131427345;
        public static final int abc_popup_menu_header_item_layout = 2131427346;
        public static final int abc_popup_menu_item_layout = 2131427347;
        public static final int abc_screen_content_include = 2131427348;
        public static final int abc_screen_simple = 2131427349;
        public static final int abc_screen_simple_overlay_action_mode = 2131427350;
        public static final int abc_screen_toolbar = 2131427351;
        public static final int abc_search_dropdown_item_icons_2line = 2131427352;
        public static final int abc_search_view = 2131427353;
        public static final int abc_select_dialog_material = 2131427354;
        /**
         * clickable_toast_view here is 2131427379, not the IdRes value 2131296464. Passing one
         * group's field where the other is expected compiles, since both are plain ints.
         */
        public static final int clickable_toast_view = 2131427379;
        public static final int comment_empty_layout = 2131427383;
        public static final int common_bottom_bar_layout = 2131427390;
        public static final int common_bottom_bar_video_detail_layout = 2131427391;
        /**
         * common_empty and common_error are adjacent (2131427394, 2131427395), but common_loading
         * jumps to 2131427399 and common_loading_layout to 2131427401.
         */
        public static final int common_empty = 2131427394;
        public static final int common_error = 2131427395;
        public static final int common_loading = 2131427399;
        public static final int common_loading_layout = 2131427401;
        /**
         * The eight common_top_bar_ layouts are contiguous, 2131427407 to 2131427414.
         */
        public static final int common_top_bar_back_title_layout = 2131427407;
        public static final int common_top_bar_back_title_share_layout = 2131427408;
        public static final int common_top_bar_back_title_tts_layout = 2131427409;
        public static final int common_top_bar_back_tts_layout = 2131427410;
        public static final int common_top_bar_big_image_layout = 2131427411;
        public static final int common_top_bar_common_layout = 2131427412;
        public static final int common_top_bar_title_close_layout = 2131427413;
        public static final int common_top_bar_video_horizontal_layout = 2131427414;
        /**
         * highlight_toast_view here (2131427465) again differs from the IdRes field with the same
         * name.
         */
        public static final int highlight_toast_view = 2131427465;
        /**
         * The five layout_pass_liveness_ entries fill 2131427512 to 2131427516. The sapi group
         * resumes at 2131427521, after an unassigned stretch.
         */
        public static final int layout_pass_liveness_alert_dialog = 2131427512;
        public static final int layout_pass_liveness_constrast_loading = 2131427513;
        public static final int layout_pass_liveness_dialog_alert = 2131427514;
        public static final int layout_pass_liveness_recognize = 2131427515;
        public static final int layout_pass_liveness_title_bar = 2131427516;
        /**
         * The layout_sapi_ and layout_sapi_sdk_ layouts interleave by name order across 2131427521
         * to 2131427540, so the sapi_sdk entries sit between the plain sapi ones.
         */
        public static final int layout_sapi_bottom_back_bar = 2131427521;
        public static final int layout_sapi_filluname = 2131427522;
        public static final int layout_sapi_loading_timeout = 2131427523;
        public static final int layout_sapi_network_unavailable = 2131427524;
        public static final int layout_sapi_sdk_dialog_alert = 2131427525;
        public static final int layout_sapi_sdk_dialog_loading_gray = 2131427526;
        public static final int layout_sapi_sdk_dialog_speech_recognition = 2131427527;
        public static final int layout_sapi_sdk_fingerprint_dialog = 2131427528;
        public static final int layout_sapi_sdk_image_clip = 2131427529;
        public static final int layout_sapi_sdk_loading_dialog = 2131427530;
        public static final int layout_sapi_sdk_loading_timeout = 2131427531;
        public static final int layout_sapi_sdk_network_unavailable = 2131427532;
        public static final int layout_sapi_sdk_night_mode_mask = 2131427533;
        public static final int layout_sapi_sdk_sms_login_view = 2131427534;
        public static final int layout_sapi_sdk_sweep_light_loading_view = 2131427535;
        public static final int layout_sapi_sdk_title_bar = 2131427536;
        public static final int layout_sapi_sdk_webview_with_title_bar = 2131427537;
        public static final int layout_sapi_title_bar = 2131427538;
        public static final int layout_sapi_webview = 2131427539;
        public static final int layout_sapi_webview_with_title_bar = 2131427540;
        public static final int layout_tab = 2131427543;
        public static final int normal_toast_view = 2131427569;
        /**
         * The notification_ layouts fill 2131427570 to 2131427584 contiguously, fifteen fields.
         */
        public static final int notification_action = 2131427570;
        public static final int notification_action_tombstone = 2131427571;
        public static final int notification_media_action = 2131427572;
        public static final int notification_media_cancel_action = 2131427573;
        public static final int notification_template_big_media = 2131427574;
        public static final int notification_template_big_media_custom = 2131427575;
        public static final int notification_template_big_media_narrow = 2131427576;
        public static final int notification_template_big_media_narrow_custom = 2131427577;
        public static final int notification_template_custom_big = 2131427578;
        public static final int notification_template_icon_group = 2131427579;
        public static final int notification_template_lines_media = 2131427580;
        public static final int notification_template_media = 2131427581;
        public static final int notification_template_media_custom = 2131427582;
        public static final int notification_template_part_chronometer = 2131427583;
        public static final int notification_template_part_time = 2131427584;
        public static final int pass_bio_toast_tips = 2131427591;
        public static final int return_top_view_layout = 2131427616;
        public static final int select_dialog_item_material = 2131427634;
        public static final int select_dialog_multichoice_material = 2131427635;
        public static final int select_dialog_singlechoice_material = 2131427636;
        public static final int support_simple_spinner_dropdown_item = 2131427653;
        public static final int text_with_btn = 2131427657;
        /**
         * The eight top_bar_ layouts run contiguously from 2131427663 to 2131427670.
         */
        public static final int top_bar_common_layout = 2131427663;
        public static final int top_bar_config_and_tts_layout = 2131427664;
        public static final int top_bar_config_layout = 2131427665;
        public static final int top_bar_hot_subject_layout = 2131427666;
        public static final int top_bar_rightclose_layout = 2131427667;
        public static final int top_bar_sliding_layout = 2131427668;
        public static final int top_bar_tts_layout = 2131427669;
        public static final int top_bar_tts_right = 2131427670;
        public static final int tts_ani_button_layout = 2131427673;
        public static final int tts_button_layout = 2131427674;
        /**
         * tts_control_bottom_bar and its _new variant are adjacent (2131427675, 2131427676); the
         * next tts layout, tts_switch_button_layout, jumps to 2131427689.
         */
        public static final int tts_control_bottom_bar = 2131427675;
        public static final int tts_control_bottom_bar_new = 2131427676;
        public static final int tts_switch_button_layout = 2131427689;
        public static final int tts_tips_dialog_layout = 2131427690;
        /**
         * tts_tips_view is the highest layout value, 2131427691, and is not the IdRes fields
         * tts_tips_view_top or tts_tips_view_bottom.
         */
        public static final int tts_tips_view = 2131427691;
    }

    /**
     * String constants span 2131558400 to 2131559259. Like every other group, each field holds an
     * identifier int, not the text itself.
     */
    public static final class StringRes {
        /**
         * The abc_ strings are contiguous from 2131558400 to 2131558430, 31 fields in name order.
         */
        public static final int abc_action_bar_home_description = 2131558400;
        public static final int abc_action_bar_home_description_format = 2131558401;
        public static final int abc_action_bar_home_subtitle_description_format = 2131558402;
        public static final int abc_action_bar_up_description = 2131558403;
        public static final int abc_action_menu_overflow_description = 2131558404;
        public static final int abc_action_mode_done = 2131558405;
        public static final int abc_activity_chooser_view_see_all = 2131558406;
        public static final int abc_activitychooserview_choose_application = 2131558407;
        public static final int abc_capital_off = 2131558408;
        public static final int abc_capital_on = 2131558409;
        /**
         * The twelve abc_font_family_ fields are part of that run, 2131558410 to 2131558421.
         */
        public static final int abc_font_family_body_1_material = 2131558410;
        public static final int abc_font_family_body_2_material = 2131558411;
        public static final int abc_font_family_button_material = 2131558412;
        public static final int abc_font_family_caption_material = 2131558413;
        public static final int abc_font_family_display_1_material = 2131558414;
        public static final int abc_font_family_display_2_material = 2131558415;
        public static final int abc_font_family_display_3_material = 2131558416;
        public static final int abc_font_family_display_4_material = 2131558417;
        public static final int abc_font_family_headline_material = 2131558418;
        public static final int abc_font_family_menu_material = 2131558419;
        public static final int abc_font_family_subhead_material = 2131558420;
        public static final int abc_font_family_title_material = 2131558421;
        public static final int abc_search_hint = 2131558422;
        public static final int abc_searchview_description_clear = 2131558423;
        public static final int abc_searchview_description_query = 2131558424;
        public static final int abc_searchview_description_search = 2131558425;
        public static final int abc_searchview_description_submit = 2131558426;
        public static final int abc_searchview_description_voice = 2131558427;
        public static final int abc_shareactionprovider_share_with = 2131558428;
        public static final int abc_shareactionprovider_share_with_application = 2131558429;
        public static final int abc_toolbar_collapse_description = 2131558430;
        public static final int about_setting_title_label = 2131558431;
        public static final int app_name = 2131558439;
        public static final int click_screen_to_refresh = 2131558496;
        /**
         * clickable_toast_check_text here (2131558498) differs from the IdRes field of the same
         * name (2131296459).
         */
        public static final int clickable_toast_check_text = 2131558498;
        public static final int clickable_toast_default_info_text = 2131558499;
        /**
         * The six common_view_ strings are contiguous, 2131558544 to 2131558549.
         */
        public static final int common_view_network_exception = 2131558544;
        public static final int common_view_no_city = 2131558545;
        public static final int common_view_no_content = 2131558546;
        public static final int common_view_no_search_result = 2131558547;
        public static final int common_view_server_exception = 2131558548;
        public static final int common_view_show_chosen_page = 2131558549;
        public static final int emoji_same_people = 2131558633;
        public static final int emoji_take_part_in = 2131558634;
        public static final int news_tts_audio_channel_not_support = 2131558768;
        public static final int page_no_content = 2131558866;
        public static final int page_not_exist = 2131558867;
        /**
         * The pass_bio_, pass_face_ and pass_liveness_ strings form one unbroken run from
         * 2131558869 to 2131558916.
         */
        public static final int pass_bio_alert_dialog_btn_cancel = 2131558869;
        public static final int pass_bio_alert_dialog_btn_ok = 2131558870;
        public static final int pass_bio_alert_dialog_btn_try_again = 2131558871;
        public static final int pass_bio_alert_dialog_default_msg_text = 2131558872;
        /**
         * pass_bio_cancel (2131558873), pass_bio_pmn_cancel (2131558891) and pass_liveness_cancle
         * (2131558903) are three separate constants; the last must be written with its own
         * spelling.
         */
        public static final int pass_bio_cancel = 2131558873;
        public static final int pass_bio_error_msg_contrast_fail = 2131558874;
        public static final int pass_bio_error_msg_face_sdk_init_fail = 2131558875;
        public static final int pass_bio_error_msg_image_file_empty = 2131558876;
        public static final int pass_bio_error_msg_liveness_recognize_time_out = 2131558877;
        public static final int pass_bio_error_msg_may_be_no_camera_permission = 2131558878;
        public static final int pass_bio_error_msg_network_unavailable = 2131558879;
        public static final int pass_bio_error_msg_no_login = 2131558880;
        public static final int pass_bio_error_msg_open_camera_failure = 2131558881;
        public static final int pass_bio_error_msg_param = 2131558882;
        public static final int pass_bio_error_msg_server_error = 2131558883;
        public static final int pass_bio_error_msg_ssl_peer_unverified = 2131558884;
        public static final int pass_bio_error_msg_unknown = 2131558885;
        public static final int pass_bio_error_msg_user_cancel = 2131558886;
        public static final int pass_bio_loading = 2131558887;
        public static final int pass_bio_multi_window_tips = 2131558888;
        public static final int pass_bio_permission_request = 2131558889;
        public static final int pass_bio_pmn_camera = 2131558890;
        public static final int pass_bio_pmn_cancel = 2131558891;
        public static final int pass_bio_pmn_msg_liveness = 2131558892;
        public static final int pass_bio_pmn_ok = 2131558893;
        public static final int pass_bio_pmn_title_liveness = 2131558894;
        public static final int pass_bio_point = 2131558895;
        public static final int pass_bio_result_msg_success = 2131558896;
        /**
         * The three timeout reason fields are contiguous, 2131558897 to 2131558899. The first has
         * no digit, so it sorts before reason2.
         */
        public static final int pass_face_timeout_dialog_fail_reason = 2131558897;
        public static final int pass_face_timeout_dialog_fail_reason2 = 2131558898;
        public static final int pass_face_timeout_dialog_fail_reason3 = 2131558899;
        public static final int pass_face_timeout_dialog_msg = 2131558900;
        public static final int pass_face_timeout_dialog_title = 2131558901;
        public static final int pass_liveness_brightness_too_dark = 2131558902;
        public static final int pass_liveness_cancle = 2131558903;
        public static final int pass_liveness_dialog_recognized_fail_cancel = 2131558904;
        public static final int pass_liveness_dialog_recognized_time_out_title = 2131558905;
        public static final int pass_liveness_face_to_screen = 2131558906;
        public static final int pass_liveness_guide_start_recog = 2131558907;
        public static final int pass_liveness_network_set = 2131558908;
        public static final int pass_liveness_no_network_tip = 2131558909;
        public static final int pass_liveness_open_camera_no_permission = 2131558910;
        public static final int pass_liveness_permission_camera = 2131558911;
        public static final int pass_liveness_put_face_round = 2131558912;
        public static final int pass_liveness_recog_fail_dialog_msg = 2131558913;
        public static final int pass_liveness_title_text = 2131558914;
        public static final int pass_liveness_tofar_from_camera = 2131558915;
        public static final int pass_liveness_tonear_from_camera = 2131558916;
        public static final int reload = 2131559011;
        /**
         * The plain sapi_ strings (from 2131559017) and the sapi_sdk_ strings (from 2131559031)
         * are parallel sets. For example, sapi_change_pwd_success is 2131559018 while
         * sapi_sdk_change_pwd_success is 2131559045.
         */
        public static final int sapi_app_name = 2131559017;
        public static final int sapi_change_pwd_success = 2131559018;
        public static final int sapi_common_loading_timeout = 2131559019;
        public static final int sapi_common_network_unavailable = 2131559020;
        public static final int sapi_common_retry_btn_text = 2131559021;
        public static final int sapi_common_setting_btn_text = 2131559022;
        public static final int sapi_done = 2131559023;
        public static final int sapi_error_text = 2131559024;
        public static final int sapi_filling = 2131559025;
        public static final int sapi_filluname = 2131559026;
        public static final int sapi_filluname_tip = 2131559027;
        public static final int sapi_forget_password_title = 2131559028;
        public static final int sapi_login_account_tip = 2131559029;
        public static final int sapi_network_fail = 2131559030;
        /**
         * The sapi_sdk_account_center_ strings fill 2131559031 to 2131559041 in name order, so
         * day, month and year are not adjacent to one another.
         */
        public static final int sapi_sdk_account_center_cancel = 2131559031;
        public static final int sapi_sdk_account_center_day = 2131559032;
        public static final int sapi_sdk_account_center_month = 2131559033;
        public static final int sapi_sdk_account_center_ok = 2131559034;
        public static final int sapi_sdk_account_center_please_download_message_app = 2131559035;
        public static final int sapi_sdk_account_center_please_relogin = 2131559036;
        public static final int sapi_sdk_account_center_set_time_cancle = 2131559037;
        public static final int sapi_sdk_account_center_set_time_ok = 2131559038;
        public static final int sapi_sdk_account_center_webview_title_common_problem = 2131559039;
        public static final int sapi_sdk_account_center_webview_title_online_service = 2131559040;
        public static final int sapi_sdk_account_center_year = 2131559041;
        public static final int sapi_sdk_alert_dialog_change_environment = 2131559042;
        public static final int sapi_sdk_alert_dialog_default_msg_text = 2131559043;
        public static final int sapi_sdk_cancel = 2131559044;
        public static final int sapi_sdk_change_pwd_success = 2131559045;
        public static final int sapi_sdk_common_back_btn_text = 2131559046;
        public static final int sapi_sdk_common_invalid_params = 2131559047;
        public static final int sapi_sdk_common_loading_timeout = 2131559048;
        public static final int sapi_sdk_common_network_unavailable = 2131559049;
        public static final int sapi_sdk_common_retry_btn_text = 2131559050;
        public static final int sapi_sdk_common_setting_btn_text = 2131559051;
        public static final int sapi_sdk_face_login_switch_disable = 2131559052;
        public static final int sapi_sdk_face_login_switch_enable = 2131559053;
        public static final int sapi_sdk_login_dialog_delete_account_btn_cancel = 2131559054;
        public static final int sapi_sdk_login_dialog_delete_account_btn_ok = 2131559055;
        public static final int sapi_sdk_login_dialog_delete_account_message = 2131559056;
        public static final int sapi_sdk_ok = 2131559057;
        public static final int sapi_sdk_pmn_cancel = 2131559058;
        public static final int sapi_sdk_pmn_msg_set_portrait = 2131559059;
        public static final int sapi_sdk_pmn_msg_use_fingerprint = 2131559060;
        public static final int sapi_sdk_pmn_ok = 2131559061;
        public static final int sapi_sdk_pmn_title_set_portrait = 2131559062;
        public static final int sapi_sdk_sms_get_check_code = 2131559063;
        public static final int sapi_sdk_sms_hint_input_check_code = 2131559064;
        public static final int sapi_sdk_sms_hint_input_phone = 2131559065;
        public static final int sapi_sdk_sms_in_the_login = 2131559066;
        public static final int sapi_sdk_sms_prompt_phone_number_error = 2131559067;
        public static final int sapi_sdk_sms_re_get_check_code = 2131559068;
        public static final int sapi_sdk_sms_second = 2131559069;
        public static final int sapi_sdk_third_error_hw = 2131559070;
        public static final int sapi_sdk_title_account_center = 2131559071;
        public static final int sapi_sdk_title_fast_reg = 2131559072;
        public static final int sapi_sdk_title_filluprofile = 2131559073;
        public static final int sapi_sdk_title_forget_pwd = 2131559074;
        /**
         * The sapi_sdk_title_login family runs contiguously from 2131559075 to 2131559084, one
         * field per suffix in alphabetical order.
         */
        public static final int sapi_sdk_title_login = 2131559075;
        public static final int sapi_sdk_title_login_ck = 2131559076;
        public static final int sapi_sdk_title_login_hw = 2131559077;
        public static final int sapi_sdk_title_login_mz = 2131559078;
        public static final int sapi_sdk_title_login_qq = 2131559079;
        public static final int sapi_sdk_title_login_sina = 2131559080;
        public static final int sapi_sdk_title_login_txweibo = 2131559081;
        public static final int sapi_sdk_title_login_wanda = 2131559082;
        public static final int sapi_sdk_title_login_wx = 2131559083;
        public static final int sapi_sdk_title_login_xiaomi = 2131559084;
        public static final int sapi_sdk_title_modify_pwd = 2131559085;
        public static final int sapi_sdk_title_operation_record = 2131559086;
        public static final int sapi_sdk_title_qr_login = 2131559087;
        public static final int sapi_sdk_title_real_name = 2131559088;
        public static final int sapi_sdk_title_register = 2131559089;
        public static final int sapi_sdk_title_sms_login = 2131559090;
        public static final int sapi_sdk_user_profile_sdcard_unavailable = 2131559091;
        /**
         * sapi_sure (2131559092) is separate from sapi_sdk_ok (2131559057), and both are separate
         * from the pass_bio_ ok strings.
         */
        public static final int sapi_sure = 2131559092;
        public static final int sapi_unknown_error = 2131559093;
        public static final int sapi_user_has_username = 2131559094;
        public static final int sapi_user_offline = 2131559095;
        public static final int sapi_username_exist = 2131559096;
        public static final int sapi_username_limit = 2131559097;
        public static final int sapi_username_tip = 2131559098;
        public static final int search_menu_title = 2131559106;
        public static final int status_bar_notification_info_overflow = 2131559176;
        /**
         * The tts_ strings are sparse: the values jump 2131559222, 2131559226, 2131559247, then
         * 2131559252 and 2131559253, so neighbouring fields here are not neighbouring numbers.
         */
        public static final int tts_control_new_title_default = 2131559222;
        public static final int tts_dialog_i_know = 2131559226;
        public static final int tts_voice_control_change_item = 2131559247;
        public static final int tts_voice_control_change_para = 2131559248;
        public static final int tts_voice_control_pause_play_stop = 2131559252;
        public static final int tts_voice_control_pause_play_stop_new = 2131559253;
        /**
         * tts_voice_control_volume is the highest string value and the highest constant in the
         * class, 2131559259.
         */
        public static final int tts_voice_control_volume = 2131559259;
    }
}
