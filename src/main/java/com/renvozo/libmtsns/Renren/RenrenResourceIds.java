/*
 * Collects hard-coded Android resource IDs in three groups: layouts, views inside them, and
 * strings. Code in this package passes these numbers straight to calls such as Context.getString.
 * Each one therefore has to equal the ID the resource build assigns to the named resource in the
 * app that includes this library; a mismatch loads the wrong resource or fails the lookup.
 */
package com.renvozo.libmtsns.Renren;

/**
 * SNS SDK资源ID引用
 */
public final class RenrenResourceIds {
	/**
	 * 布局文件的id
	 *
	 */
	public static final class LayoutIds {
		public static final int com_renren_activity_login = 2130968690;
		public static final int lib_sns_progress_dialog = 2130968752;
		public static final int webview_content = 2130968921;
	}


	/**
	 * 布局文件中view的id
	 *
	 */
	public static final class ViewIds {
		public static final int sns_renren_web = 2131755619;
		public static final int progeress = 2131755324;
		public static final int txt_progress = 2131755803;
		public static final int sns_webview = 2131756355;
	}

	/**
	 * 字符串资源
	 *
	 */
	public static final class StringIds {
		public static final int login_success = 2131296533;

		public static final int login_fail = 2131296902;
		/**
		 * PlatformRenren uses login_cancel, logout_success and renren_share_get_userinfo_faild for
		 * its own responses.
		 */
		public static final int login_cancel = 2131296901;

		public static final int logout_success = 2131296904;

		public static final int app_name = 2131296370;

		public static final int share_success = 2131296914;
		/**
		 * getErrorResponse compares the resolved id against this one to decide whether to append
		 * the numeric error code, so it must stay distinct from every renren_share_error id.
		 */
		public static final int share_error_unknow = 2131296910;
		public static final int share_sending = 2131296913;
		public static final int share_cancel = 2131296905;
		public static final int share_error_connect = 2131296906;
		public static final int share_error_connect_server_timeout = 2131296907;
		public static final int share_error_loadPic = 2131296908;
		public static final int share_error_params = 2131296909;
		public static final int share_fail = 2131296911;
		public static final int share_processing = 2131296912;

		/**
		 * getErrorResponse picks these numbered error strings by server code; error_6 serves two
		 * codes and error_10 serves code 20308.
		 */
		public static final int renren_share_error_1 = 2131297251;
		public static final int renren_share_error_2 = 2131297253;
		public static final int renren_share_error_3 = 2131297254;
		public static final int renren_share_error_4 = 2131297255;
		public static final int renren_share_error_5 = 2131297256;
		public static final int renren_share_error_6 = 2131297257;
		public static final int renren_share_error_7 = 2131297258;
		public static final int renren_share_error_8 = 2131297259;

		public static final int renren_share_error_9 = 2131297260;
		public static final int renren_share_error_10 = 2131297252;
		
		public static final int login_first = 2131296903;

		public static final int login_again = 2131296900;


		public static final int renren_share_get_userinfo_faild = 2131297262;
		public static final int renren_share_headportrait_album = 2131297263;

		public static final int renren_share_loadWebPage = 2131297264;

		public static final int renren_share_loginFailed_checkNetwork = 2131297265;
		public static final int renren_share_loginFailed_tryAgain = 2131297266;
		/**
		 * Shared by codes 10504 and 1 in getErrorResponse.
		 */
		public static final int renren_share_unexistAlbum = 2131297267;
		public static final int renren_share_waitamoment = 2131297268;
		public static final int renren_share_get_albuminfo_faild = 2131297261;
		public static final int renren_share_webview_unsupported_scheme = 2131297269;

		public static final int share_error_properties = 2131297280;
		public static final int share_error_appid_nofound = 2131297279;

		public static final int sns_authorize_need = 2131296998;
		public static final int sns_loadWebPage = 2131296918;
		public static final int sns_loginFailed_checkNetwork = 2131296919;
		public static final int sns_loginFailed_tryAgain = 2131296920;
		public static final int sns_repeat_same_msg_tips = 2131296999;
		public static final int sns_waitamoment = 2131296921;
	}
}
