package com.galtavan.multitouchtut;

public final class R {
	public static final class style {
		public static final int AppTheme = 2131427340;
	}

	public static final class string {
		public static final int app_name = 2131165336;
		public static final int hello_world = 2131165444;
		public static final int menu_settings = 2131165482;
	}

	public static final class menu {
		public static final int activity_main = 2131689472;
	}

	public static final class layout {
		public static final int activity_main = 2130903067;
	}

	public static final class id {
		public static final int canvas_view = 2131624076;
	}

	public static final class drawable {
		public static final int ic_action_search = 2130837819;
		public static final int ic_launcher = 2130837820;
		public static final int logo = 2130837842;
	}

	public static final class dimen {
		public static final int padding_large = 2131361810;
		public static final int padding_medium = 2131361811;
		public static final int padding_small = 2131361812;
	}

	public static final class color {
		public static final int red = 2131558559;
		public static final int transparent_red = 2131558584;
		public static final int white = 2131558633;
	}
}
