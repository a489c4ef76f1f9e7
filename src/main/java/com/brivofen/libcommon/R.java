package com.brivofen.libcommon;

public final class R {
    public R() {
    }

    public static final class string {
        public static int app_name = 2131755053;

        private string() {
        }
    }

    public static final class xml {
        public static int file_paths = 2131951616;

        private xml() {
        }
    }
}
