package com.google.android.gms.a;

public final class R {
    public static final class string {
        public static final int common_google_play_services_enable_button = 2131558485;
        public static final int common_google_play_services_enable_text = 2131558486;
        public static final int common_google_play_services_enable_title = 2131558487;
        public static final int common_google_play_services_install_button = 2131558488;
        public static final int common_google_play_services_install_text = 2131558489;
        public static final int common_google_play_services_install_title = 2131558490;
        public static final int common_google_play_services_notification_channel_name = 2131558491;
        public static final int common_google_play_services_notification_ticker = 2131558492;
        public static final int common_google_play_services_unsupported_text = 2131558494;
        public static final int common_google_play_services_update_button = 2131558495;
        public static final int common_google_play_services_update_text = 2131558496;
        public static final int common_google_play_services_update_title = 2131558497;
        public static final int common_google_play_services_updating_text = 2131558498;
        public static final int common_google_play_services_wear_update_text = 2131558499;
        public static final int common_open_on_phone = 2131558500;
        public static final int common_signin_button_text = 2131558501;
        public static final int common_signin_button_text_long = 2131558502;
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2131165279;
        public static final int common_google_signin_btn_icon_dark = 2131165280;
        public static final int common_google_signin_btn_icon_dark_focused = 2131165281;
        public static final int common_google_signin_btn_icon_dark_normal = 2131165282;
        public static final int common_google_signin_btn_icon_dark_normal_background = 2131165283;
        public static final int common_google_signin_btn_icon_disabled = 2131165284;
        public static final int common_google_signin_btn_icon_light = 2131165285;
        public static final int common_google_signin_btn_icon_light_focused = 2131165286;
        public static final int common_google_signin_btn_icon_light_normal = 2131165287;
        public static final int common_google_signin_btn_icon_light_normal_background = 2131165288;
        public static final int common_google_signin_btn_text_dark = 2131165289;
        public static final int common_google_signin_btn_text_dark_focused = 2131165290;
        public static final int common_google_signin_btn_text_dark_normal = 2131165291;
        public static final int common_google_signin_btn_text_dark_normal_background = 2131165292;
        public static final int common_google_signin_btn_text_disabled = 2131165293;
        public static final int common_google_signin_btn_text_light = 2131165294;
        public static final int common_google_signin_btn_text_light_focused = 2131165295;
        public static final int common_google_signin_btn_text_light_normal = 2131165296;
        public static final int common_google_signin_btn_text_light_normal_background = 2131165297;
        public static final int googleg_disabled_color_18 = 2131165344;
        public static final int googleg_standard_color_18 = 2131165345;
    }
}
