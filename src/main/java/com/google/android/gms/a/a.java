/*
 * Holds int constants in two nested holder classes, b and a_2, with no methods or logic; other
 * code reads these fields by name. Some fields get their value in a static initializer block and
 * the rest in their declaration, which matters when changing a value: fields declared with a value
 * are compile-time constants that javac copies into every class that reads them, while
 * block-assigned fields are read from this class when it is initialized.
 */
package com.google.android.gms.a;

public final class a {
    /**
     * The fields whose names start with common_google_play_services, plus common_open_on_phone,
     * are set in the static block below, while the two common_signin_button_text fields carry
     * their values in their declarations.
     */
    public static final class b {
        public static final int common_google_play_services_enable_button;
        public static final int common_google_play_services_enable_text;
        public static final int common_google_play_services_enable_title;
        public static final int common_google_play_services_install_button;
        public static final int common_google_play_services_install_text;
        public static final int common_google_play_services_install_title;
        public static final int common_google_play_services_notification_channel_name;
        public static final int common_google_play_services_notification_ticker;
        public static final int common_google_play_services_unsupported_text;
        public static final int common_google_play_services_update_button;
        public static final int common_google_play_services_update_text;
        public static final int common_google_play_services_update_title;
        public static final int common_google_play_services_updating_text;
        public static final int common_google_play_services_wear_update_text;
        public static final int common_open_on_phone;
        /**
         * Being final with a constant initializer, this value is inlined at compile time, so code
         * compiled against an older value keeps that old number until it is recompiled.
         */
        public static final int common_signin_button_text = 2131427378;
        public static final int common_signin_button_text_long = 2131427379;

        static {
            // Runs once, when this nested class is first initialized; because these finals are
            // assigned here rather than at declaration, callers read them at run time instead of
            // inlining them.
            common_google_play_services_enable_button = 2131427362;
            common_google_play_services_enable_text = 2131427363;
            common_google_play_services_enable_title = 2131427364;
            common_google_play_services_install_button = 2131427365;
            common_google_play_services_install_text = 2131427366;
            common_google_play_services_install_title = 2131427367;
            common_google_play_services_notification_channel_name = 2131427368;
            common_google_play_services_notification_ticker = 2131427369;
            common_google_play_services_unsupported_text = 2131427371;
            common_google_play_services_update_button = 2131427372;
            common_google_play_services_update_text = 2131427373;
            common_google_play_services_update_title = 2131427374;
            common_google_play_services_updating_text = 2131427375;
            common_google_play_services_wear_update_text = 2131427376;
            common_open_on_phone = 2131427377;
        }
    }

    /**
     * Uses the same layout as b: one field is assigned in a static block and the rest are
     * compile-time constants set where they are declared.
     */
    public static final class a_2 {
        public static final int common_full_open_on_phone;
        public static final int common_google_signin_btn_icon_dark = 2131165276;
        public static final int common_google_signin_btn_icon_dark_focused = 2131165277;
        public static final int common_google_signin_btn_icon_dark_normal = 2131165278;
        public static final int common_google_signin_btn_icon_dark_normal_background = 2131165279;
        public static final int common_google_signin_btn_icon_disabled = 2131165280;
        public static final int common_google_signin_btn_icon_light = 2131165281;
        public static final int common_google_signin_btn_icon_light_focused = 2131165282;
        public static final int common_google_signin_btn_icon_light_normal = 2131165283;
        public static final int common_google_signin_btn_icon_light_normal_background = 2131165284;
        public static final int common_google_signin_btn_text_dark = 2131165285;
        public static final int common_google_signin_btn_text_dark_focused = 2131165286;
        public static final int common_google_signin_btn_text_dark_normal = 2131165287;
        public static final int common_google_signin_btn_text_dark_normal_background = 2131165288;
        public static final int common_google_signin_btn_text_disabled = 2131165289;
        public static final int common_google_signin_btn_text_light = 2131165290;
        public static final int common_google_signin_btn_text_light_focused = 2131165291;
        public static final int common_google_signin_btn_text_light_normal = 2131165292;
        public static final int common_google_signin_btn_text_light_normal_background = 2131165293;
        public static final int googleg_disabled_color_18 = 2131165294;
        public static final int googleg_standard_color_18 = 2131165295;

        static {
            // This is the only block-assigned field in this class, so it is the only one whose
            // value is read from this class at run time rather than copied into callers.
            common_full_open_on_phone = 2131165275;
        }
    }
}
