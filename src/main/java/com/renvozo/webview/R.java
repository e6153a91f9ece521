package com.renvozo.webview;

public final class R {
    public static final class raw {
        public static final int lang_639_1 = 2131230722;
    }

    public static final class string {
        public static final int meitu_webview_choose_file = 2131296862;
        public static final int meitu_webview_download_failed = 2131296863;
        public static final int meitu_webview_pic_save_at = 2131296864;
        public static final int meitu_webview_pic_save_pop = 2131296865;
        public static final int meitu_webview_saving = 2131296866;
        public static final int meitu_webview_start_download = 2131296867;
    }
}
