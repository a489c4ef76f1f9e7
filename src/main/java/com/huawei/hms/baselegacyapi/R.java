package com.huawei.hms.baselegacyapi;

public final class R {

	private R() {
	}

	public static final class color {
		public static int emui_color_gray_1 = 2131099884;
		public static int emui_color_gray_10 = 2131099885;
		public static int emui_color_gray_7 = 2131099886;

		private color() {
		}
	}

	public static final class id {
		public static int enable_service_text = 2131298105;

		private id() {
		}
	}

	public static final class layout {
		public static int activity_endisable_service = 2131492892;

		private layout() {
		}
	}

	public static final class string {
		public static int hms_apk_not_installed_hints = 2131755355;
		public static int hms_bindfaildlg_message = 2131755356;
		public static int hms_bindfaildlg_title = 2131755357;
		public static int hms_confirm = 2131755358;
		public static int hms_is_spoof = 2131755359;
		public static int hms_spoof_hints = 2131755361;

		private string() {
		}
	}

	public static final class style {
		public static int Base_Translucent = 2131820832;

		private style() {
		}
	}
}
