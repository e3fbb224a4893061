package com.ralvevo.jalsalia.commons.cordova;

public final class R {

    private R() {
    }

    public static final class color {
        public static int app_text_black_new_ui = 0x7f060025;

        private color() {
        }
    }

    public static final class drawable {
        public static int icon_line_edit_share = 0x7f08060f;

        private drawable() {
        }
    }

    public static final class id {
        public static int right_nav_button = 0x7f090954;

        private id() {
        }
    }

    public static final class string {
        public static int app_name = 0x7f110064;

        private string() {
        }
    }
}
