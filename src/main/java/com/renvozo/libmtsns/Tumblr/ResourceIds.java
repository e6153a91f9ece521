/*
 * Fixed numeric Android resource ids for the Tumblr module's layout, views and strings, grouped by
 * kind; PlatformTumblr and TumblrLoginActivity pass them to setContentView, findViewById and
 * getString.
 */
package com.renvozo.libmtsns.Tumblr;

public final class ResourceIds {
    public final static class LayoutIds {
        /**
         * Fields assigned in a static block are not compile-time constants, so callers read their
         * values from this class at run time instead of copying them in when compiled.
         */
        public final static int webview_content;

        /**
         * Each value has to match the resource table of the app that packages this module; a
         * mismatched id fails to resolve or picks up a different resource.
         */
        public static final int lib_sns_progress_dialog = 2130968752;

        static {
            webview_content = 2130968921;
        }
    }

    public final static class ViewIds {
        public final static int sns_webview;

        public static final int txt_progress = 2131755803;
        public static final int progeress = 2131755324;

        static {
            sns_webview = 2131756355;
        }
    }

    public final static class StringIds {
        public final static int app_name = 2131296370;
        /**
         * Shown by TumblrLoginActivity when a page load fails with error code -6.
         */
        public final static int sns_loginFailed_checkNetwork;

        /**
         * PlatformTumblr compares the text of auth_challenge_error with an exception message, so
         * this string decides whether the challenge branch is taken.
         */
        public static final int auth_challenge_error;
        public static final int auth_challenge_response;

        /**
         * These four supply the messages PlatformTumblr attaches to login, cancel, failure and
         * logout results.
         */
        public static final int login_success;
        public static final int login_cancel;
        public static final int login_fail;
        public static final int logout_success;
        public static final int login_first = 2131296903;
        public static final int login_again = 2131296900;

        public static final int share_success = 2131296914;
        public static final int share_fail = 2131296911;
        public static final int share_cancel = 2131296905;
        public static final int share_error_connect = 2131296906;
        public static final int share_error_loadPic = 2131296908;
        public static final int share_error_unknow = 2131296910;
        public static final int share_error_params = 2131296909;
        public static final int share_processing = 2131296912;
        public static final int share_sending = 2131296913;
        public static final int share_error_appid_nofound = 2131297279;
        public static final int share_error_connect_server_timeout = 2131296907;
        public static final int share_error_properties = 2131297280;
        public static final int sns_repeat_same_msg_tips = 2131296999;
        public static final int sns_authorize_need = 2131296998;

        /**
         * Shown for failed page loads with any code other than -6 or -10.
         */
        public static final int sns_loginFailed_tryAgain;

        /**
         * Title and message of the progress dialog shown while a login page loads.
         */
        public static final int sns_loadWebPage;
		public static final int sns_waitamoment;

        static {
            auth_challenge_error = 2131297161;
            auth_challenge_response = 2131297162;
            login_cancel = 2131296901;
            login_fail = 2131296902;
            login_success = 2131296533;
            logout_success = 2131296904;
            sns_loadWebPage = 2131296918;
            sns_loginFailed_checkNetwork = 2131296919;
            sns_loginFailed_tryAgain = 2131296920;
            sns_waitamoment = 2131296921;
        }
    }
}
