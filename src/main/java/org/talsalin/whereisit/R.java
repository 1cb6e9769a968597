package org.talsalin.whereisit;

public final class R {
    private R() {
    }

    public static final class mipmap {
        public static int ic_launcher = 2131230720;
        public static int ic_launcher_fg = 2131230721;

        private mipmap() {
        }
    }

    public static final class drawable {
        public static int ic_launcher_fg = 2130968582;

        private drawable() {
        }
    }

    public static final class color {
        public static int app_cream = 2130837506;
        public static int app_icon_bg = 2130837507;

        private color() {
        }
    }

    public static final class style {
        public static int Theme_WhereIsIt = 2131361802;

        private style() {
        }
    }

    public static final class string {
        public static int app_name = 2131296257;

        private string() {
        }
    }
}
