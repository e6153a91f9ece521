/*
 * Fixed integer IDs of string resources, grouped in the nested Strings class. PlatformInstagram
 * passes share_uninstalled_instagram to getString as its default error text. The values are
 * hard-coded, so they must match the IDs the app's resources get at build time; otherwise
 * getString returns other text or throws Resources.NotFoundException.
 */
package com.renvozo.libmtsns.Instagram;

public final class InstagramR {
    public static final class Strings {
        /**
         * Every constant here has the same value as in LineR, except share_uninstalled_instagram,
         * which differs from share_uninstalled_line.
         */
        public static final int app_name = 0x7f090072;
        public static final int login_again = 0x7f090284;
        public static final int login_cancel = 0x7f090285;
        public static final int login_fail = 0x7f090286;
        public static final int login_first = 0x7f090287;
        public static final int login_success = 0x7f090115;
        public static final int logout_success = 0x7f090288;
        public static final int share_cancel = 0x7f090289;
        public static final int share_error_appid_nofound = 0x7f0903ff;
        public static final int share_error_connect = 0x7f09028a;
        public static final int share_error_connect_server_timeout = 0x7f09028b;
        public static final int share_error_loadPic = 0x7f09028c;
        public static final int share_error_params = 0x7f09028d;
        public static final int share_error_properties = 0x7f090400;
        public static final int share_error_unknow = 0x7f09028e;
        public static final int share_fail = 0x7f09028f;
        public static final int share_processing = 0x7f090290;
        public static final int share_sending = 0x7f090291;
        public static final int share_success = 0x7f090292;
        public static final int share_uninstalled_instagram = 0x7f090293;
        public static final int sns_authorize_need = 0x7f0902e6;
        public static final int sns_loadWebPage = 0x7f090296;
        public static final int sns_loginFailed_checkNetwork = 0x7f090297;
        public static final int sns_loginFailed_tryAgain = 0x7f090298;
        public static final int sns_repeat_same_msg_tips = 0x7f0902e7;
        public static final int sns_waitamoment = 0x7f090299;
    }
}
