package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;

/**
 * JS 关闭页面: the page's listener closes the page; without one the activity finishes.
 */
public class AccountSdkJsFunCloseWebView extends AccountSdkJsFunBase {

    @Override
    public void prepare(Uri uri) {
    }

    @Override
    public boolean handle(Uri uri, Activity activity, CommonWebView webView) {
        AccountSdkJsFunCallback callback = getCallback();
        if (callback != null) {
            callback.closePage();
        } else if (activity != null) {
            activity.finish();
        }
        return true;
    }

    @Override
    public void complete(Uri uri) {
    }
}
