package com.belbera.lib.log;

public final class R {
    private R() {
    }

    public static final class style {
        public static final int Theme_FortunePos = 2131886554;

        private style() {
        }
    }

    public static final class string {
        public static final int app_name = 2131820577;

        private string() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131623936;
        public static final int ic_launcher_round = 2131623937;

        private mipmap() {
        }
    }

    public static final class drawable {
        public static final int ic_launcher_background = 2131165488;
        public static final int ic_launcher_foreground = 2131165489;

        private drawable() {
        }
    }

    public static final class color {
        public static final int black = 2131034167;
        public static final int purple_200 = 2131034741;
        public static final int purple_500 = 2131034742;
        public static final int purple_700 = 2131034743;
        public static final int teal_200 = 2131034768;
        public static final int teal_700 = 2131034769;
        public static final int white = 2131034802;

        private color() {
        }
    }
}
