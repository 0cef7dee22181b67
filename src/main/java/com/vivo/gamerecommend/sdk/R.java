package com.vivo.gamerecommend.sdk;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int button_bg_gary_shape = 2131165268;
        public static final int game_ad_tag = 2131165290;
        public static final int game_recommend_banner_close_view = 2131165291;
        public static final int text_bg_white_shape_banner = 2131165325;

        private drawable() {
        }
    }

    public static final class id {
        public static final int game_commend_banner_back = 2131230833;
        public static final int game_commend_banner_img = 2131230834;
        public static final int game_recommend_tv_install_click = 2131230835;

        private id() {
        }
    }

    public static final class layout {
        public static final int game_recommend_banner = 2131361829;
        public static final int game_recommend_banner_landscape = 2131361830;
        public static final int include_ad_tag = 2131361831;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131558431;
        public static final int game_recommend_ad_tag = 2131558446;
        public static final int game_recommend_install = 2131558447;
        public static final int start_game = 2131558619;

        private string() {
        }
    }
}
