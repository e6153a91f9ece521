package com.renvozo.library.account.activity;

/**
 * The account web page shown transparently while the page works in the background; it closes
 * when the page asks to be shown or fails.
 */
public class AccountSdkWebViewTransActivity extends AccountSdkWebViewActivity {

    public void closeActivity() {
        finish();
        overridePendingTransition(0, 0);
    }
}
