package com.github.rtoshiro.view.video;

public final class R {

    public static final class drawable {
        public static final int fvl_control_disabled = 2130837680;
        public static final int fvl_control_focused = 2130837681;
        public static final int fvl_control_normal = 2130837682;
        public static final int fvl_control_pressed = 2130837683;
        public static final int fvl_fullscreen_reader = 2130837684;
        public static final int fvl_fullscreen_reader_white = 2130837685;
        public static final int fvl_pause_reader = 2130837686;
        public static final int fvl_pause_reader_white = 2130837687;
        public static final int fvl_play_reader = 2130837688;
        public static final int fvl_play_reader_white = 2130837689;
        public static final int fvl_primary = 2130837690;
        public static final int fvl_progress = 2130837691;
        public static final int fvl_secondary = 2130837692;
        public static final int fvl_selector_fullscreen = 2130837693;
        public static final int fvl_selector_pause = 2130837694;
        public static final int fvl_selector_play = 2130837695;
        public static final int fvl_track = 2130837696;
    }

    public static final class id {
        public static final int rel_videocontrols = 2131690142;
        public static final int vcv_img_fullscreen = 2131690145;
        public static final int vcv_img_play = 2131690143;
        public static final int vcv_seekbar = 2131690147;
        public static final int vcv_txt_elapsed = 2131690144;
        public static final int vcv_txt_total = 2131690146;
    }

    public static final class layout {
        public static final int view_videocontrols = 2130968760;
    }

    public static final class string {
        public static final int action_settings = 2131230781;
        public static final int app_name = 2131230782;
        public static final int hello_world = 2131231171;
    }
}
