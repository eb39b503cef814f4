package com.dravavia.store;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int penta_icon_background = 2130837510;
    }

    public static final class drawable {
        private drawable() {}

        public static int penta_mark = 2130968596;
        public static int penta_universal = 2130968597;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131230720;
        public static int ic_launcher_round = 2131230721;
    }
}
