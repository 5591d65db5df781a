package com.google.android.gms.plus;

public final class R {

    public static final class attr {
        public static final int circleCrop = 2130772042;
        public static final int imageAspectRatio = 2130772041;
        public static final int imageAspectRatioAdjust = 2130772040;
    }

    public static final class color {
        public static final int common_action_bar_splitter = 2131165224;
        public static final int common_signin_btn_dark_text_default = 2131165225;
        public static final int common_signin_btn_dark_text_disabled = 2131165226;
        public static final int common_signin_btn_dark_text_focused = 2131165227;
        public static final int common_signin_btn_dark_text_pressed = 2131165228;
        public static final int common_signin_btn_default_background = 2131165229;
        public static final int common_signin_btn_light_text_default = 2131165230;
        public static final int common_signin_btn_light_text_disabled = 2131165231;
        public static final int common_signin_btn_light_text_focused = 2131165232;
        public static final int common_signin_btn_light_text_pressed = 2131165233;
        public static final int common_signin_btn_text_dark = 2131165301;
        public static final int common_signin_btn_text_light = 2131165302;
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2130837583;
        public static final int common_ic_googleplayservices = 2130837584;
        public static final int common_signin_btn_icon_dark = 2130837585;
        public static final int common_signin_btn_icon_disabled_dark = 2130837586;
        public static final int common_signin_btn_icon_disabled_focus_dark = 2130837587;
        public static final int common_signin_btn_icon_disabled_focus_light = 2130837588;
        public static final int common_signin_btn_icon_disabled_light = 2130837589;
        public static final int common_signin_btn_icon_focus_dark = 2130837590;
        public static final int common_signin_btn_icon_focus_light = 2130837591;
        public static final int common_signin_btn_icon_light = 2130837592;
        public static final int common_signin_btn_icon_normal_dark = 2130837593;
        public static final int common_signin_btn_icon_normal_light = 2130837594;
        public static final int common_signin_btn_icon_pressed_dark = 2130837595;
        public static final int common_signin_btn_icon_pressed_light = 2130837596;
        public static final int common_signin_btn_text_dark = 2130837597;
        public static final int common_signin_btn_text_disabled_dark = 2130837598;
        public static final int common_signin_btn_text_disabled_focus_dark = 2130837599;
        public static final int common_signin_btn_text_disabled_focus_light = 2130837600;
        public static final int common_signin_btn_text_disabled_light = 2130837601;
        public static final int common_signin_btn_text_focus_dark = 2130837602;
        public static final int common_signin_btn_text_focus_light = 2130837603;
        public static final int common_signin_btn_text_light = 2130837604;
        public static final int common_signin_btn_text_normal_dark = 2130837605;
        public static final int common_signin_btn_text_normal_light = 2130837606;
        public static final int common_signin_btn_text_pressed_dark = 2130837607;
        public static final int common_signin_btn_text_pressed_light = 2130837608;
        public static final int ic_plusone_medium_off_client = 2130837611;
        public static final int ic_plusone_small_off_client = 2130837612;
        public static final int ic_plusone_standard_off_client = 2130837613;
        public static final int ic_plusone_tall_off_client = 2130837614;
    }

    public static final class id {
        public static final int adjust_height = 2131296278;
        public static final int adjust_width = 2131296279;
        public static final int none = 2131296270;
        public static final int normal = 2131296266;
        public static final int wrap_content = 2131296287;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131361801;
    }

    public static final class raw {
    }

    public static final class string {
        public static final int auth_google_play_services_client_facebook_display_name = 2131427349;
        public static final int auth_google_play_services_client_google_display_name = 2131427350;
        public static final int common_android_wear_notification_needs_update_text = 2131427371;
        public static final int common_android_wear_update_text = 2131427372;
        public static final int common_android_wear_update_title = 2131427373;
        public static final int common_google_play_services_api_unavailable_text = 2131427374;
        public static final int common_google_play_services_enable_button = 2131427375;
        public static final int common_google_play_services_enable_text = 2131427376;
        public static final int common_google_play_services_enable_title = 2131427377;
        public static final int common_google_play_services_error_notification_requested_by_msg = 2131427378;
        public static final int common_google_play_services_install_button = 2131427379;
        public static final int common_google_play_services_install_text_phone = 2131427380;
        public static final int common_google_play_services_install_text_tablet = 2131427381;
        public static final int common_google_play_services_install_title = 2131427382;
        public static final int common_google_play_services_invalid_account_text = 2131427383;
        public static final int common_google_play_services_invalid_account_title = 2131427384;
        public static final int common_google_play_services_needs_enabling_title = 2131427385;
        public static final int common_google_play_services_network_error_text = 2131427386;
        public static final int common_google_play_services_network_error_title = 2131427387;
        public static final int common_google_play_services_notification_needs_update_title = 2131427388;
        public static final int common_google_play_services_notification_ticker = 2131427389;
        public static final int common_google_play_services_sign_in_failed_text = 2131427390;
        public static final int common_google_play_services_sign_in_failed_title = 2131427391;
        public static final int common_google_play_services_unknown_issue = 2131427392;
        public static final int common_google_play_services_unsupported_text = 2131427393;
        public static final int common_google_play_services_unsupported_title = 2131427394;
        public static final int common_google_play_services_update_button = 2131427395;
        public static final int common_google_play_services_update_text = 2131427396;
        public static final int common_google_play_services_update_title = 2131427397;
        public static final int common_google_play_services_updating_text = 2131427398;
        public static final int common_google_play_services_updating_title = 2131427399;
        public static final int common_open_on_phone = 2131427400;
        public static final int common_signin_button_text = 2131427401;
        public static final int common_signin_button_text_long = 2131427402;
    }

    public static final class style {
    }

    public static final class styleable {
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int[] LoadingImageView = new int[]{2130772040, 2130772041, 2130772042};
    }
}
