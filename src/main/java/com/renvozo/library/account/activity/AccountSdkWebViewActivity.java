package com.renvozo.library.account.activity;

import android.app.Activity;

/**
 * The account web page. The address its login results go back to (the page that connected the
 * login) is kept for the commands.
 */
public class AccountSdkWebViewActivity extends Activity {
    private static String sWebConnectUrl;

    public static String getWebConnectUrl() {
        return sWebConnectUrl;
    }

    public static void setWebConnectUrl(String webConnectUrl) {
        sWebConnectUrl = webConnectUrl;
    }
}
