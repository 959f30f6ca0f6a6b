/*
 * Holds int constants under fixed names and has no behaviour; code reads them as static fields
 * without creating an instance. The values rise one by one, except for a jump between the last
 * text_light constant and the first googleg constant.
 */
package app.resids;

public final class CommonResIds {
	/**
	 * These are compile-time constants, so Java copies their values into calling classes, and
	 * changing one takes effect only where callers are recompiled.
	 */
	public static final int common_full_open_on_phone = 2131230829;
	public static final int common_google_signin_btn_icon_dark = 2131230830;
	public static final int common_google_signin_btn_icon_dark_focused = 2131230831;
	public static final int common_google_signin_btn_icon_dark_normal = 2131230832;
	public static final int common_google_signin_btn_icon_dark_normal_background = 2131230833;
	public static final int common_google_signin_btn_icon_disabled = 2131230834;
	public static final int common_google_signin_btn_icon_light = 2131230835;
	public static final int common_google_signin_btn_icon_light_focused = 2131230836;
	public static final int common_google_signin_btn_icon_light_normal = 2131230837;
	public static final int common_google_signin_btn_icon_light_normal_background = 2131230838;
	public static final int common_google_signin_btn_text_dark = 2131230839;
	public static final int common_google_signin_btn_text_dark_focused = 2131230840;
	public static final int common_google_signin_btn_text_dark_normal = 2131230841;
	public static final int common_google_signin_btn_text_dark_normal_background = 2131230842;
	public static final int common_google_signin_btn_text_disabled = 2131230843;
	public static final int common_google_signin_btn_text_light = 2131230844;
	public static final int common_google_signin_btn_text_light_focused = 2131230845;
	public static final int common_google_signin_btn_text_light_normal = 2131230846;
	public static final int common_google_signin_btn_text_light_normal_background = 2131230847;
	public static final int googleg_disabled_color_18 = 2131230854;
	public static final int googleg_standard_color_18 = 2131230855;
}
