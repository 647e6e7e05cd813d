package com.dorrenex;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int white=0x7f060000;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f040000;
        public static final int activity_vertical_margin=0x7f040001;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
        public static final int ic_media_pause=0x7f020001;
        public static final int ic_media_play=0x7f020002;
        public static final int ic_media_stop=0x7f020003;
        public static final int reporter_screen_port=0x7f020004;
        public static final int reporter_splash_screen_land=0x7f020005;
        public static final int sleep=0x7f020006;
        public static final int splash_screen_port=0x7f020007;
    }
    public static final class id {
        public static final int about=0x7f090000;
        public static final int about_reporter_tv=0x7f090003;
        public static final int about_reporter_tv_text=0x7f090005;
        public static final int buffering=0x7f09000c;
        public static final int copyright=0x7f090006;
        public static final int copyright_tag=0x7f090019;
        public static final int help=0x7f090007;
        public static final int help_text=0x7f090008;
        public static final int imageView1=0x7f09000e;
        public static final int imgLogo=0x7f090018;
        public static final int licence=0x7f090002;
        public static final int licence_text=0x7f090004;
        public static final int pause_button=0x7f09000d;
        public static final int play_button=0x7f090010;
        public static final int radio_group=0x7f090011;
        public static final int sleep_button=0x7f09000a;
        public static final int status=0x7f090009;
        public static final int stop_button=0x7f09000f;
        public static final int textView1=0x7f09001a;
        public static final int textView3=0x7f09000b;
        public static final int timer_option1=0x7f090012;
        public static final int timer_option2=0x7f090013;
        public static final int timer_option3=0x7f090014;
        public static final int timer_option4=0x7f090015;
        public static final int timer_option5=0x7f090016;
        public static final int timer_option6=0x7f090017;
        public static final int version=0x7f090001;
    }
    public static final class layout {
        public static final int activity_about=0x7f030000;
        public static final int activity_help=0x7f030001;
        public static final int activity_reporter_radio=0x7f030002;
        public static final int activity_sleep_timer=0x7f030003;
        public static final int activity_splash_screen=0x7f030004;
    }
    public static final class menu {
        public static final int dorrenex_menu=0x7f080000;
    }
    public static final class string {
        public static final int about=0x7f05000f;
        public static final int about_reporter_tv=0x7f050013;
        public static final int about_reporter_tv_text=0x7f050014;
        public static final int about_version=0x7f050010;
        public static final int action_settings=0x7f050001;
        public static final int app_name=0x7f050000;
        public static final int buffer_status=0x7f050008;
        public static final int copyright=0x7f050005;
        public static final int copyright_tag=0x7f050006;
        public static final int hello_world=0x7f050018;
        public static final int help=0x7f050015;
        public static final int help_text=0x7f050016;
        public static final int licence=0x7f050011;
        public static final int licence_text=0x7f050012;
        public static final int live_audio_tag=0x7f050002;
        public static final int status=0x7f05000e;
        public static final int timer_option1=0x7f050007;
        public static final int timer_option2=0x7f050009;
        public static final int timer_option3=0x7f05000a;
        public static final int timer_option4=0x7f05000b;
        public static final int timer_option5=0x7f05000c;
        public static final int timer_option6=0x7f05000d;
        public static final int title_activity_service=0x7f050017;
        public static final int title_activity_splash_screen=0x7f050004;
        public static final int version=0x7f050003;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
    }
}
