package com.renvozo.libmtsns.Facebook;

/**
 * The resources the Facebook platform reads, by their ids in the app.
 */
final class R {
    private R() {
    }

    static final class string {
        static final int com_facebook_network_error = com.renvozo.makeup.R.string.com_facebook_network_error;
        static final int com_facebook_request_canceled = com.renvozo.makeup.R.string.com_facebook_request_canceled;
        static final int login_cancel = com.renvozo.makeup.R.string.login_cancel;
        static final int login_fail = com.renvozo.makeup.R.string.login_fail;
        static final int login_success = com.renvozo.makeup.R.string.login_success;
        static final int logout_success = com.renvozo.makeup.R.string.logout_success;
        static final int share_cancel = com.renvozo.makeup.R.string.share_cancel;
        static final int share_success = com.renvozo.makeup.R.string.share_success;
        static final int sns_authorize_need = com.renvozo.makeup.R.string.sns_authorize_need;

        private string() {
        }
    }

    static final class style {
        static final int sns_progressdialog = com.renvozo.makeup.R.style.sns_progressdialog;

        private style() {
        }
    }
}
