package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.mtscript.MTScript;

/**
 * Gives an account command the web view's script tools: its handler code, and the page's
 * parameters for that handler. The command itself runs in its AccountSdkJsFunBase.
 */
public class WebViewScriptHandler extends MTScript {

    public WebViewScriptHandler(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public boolean execute() {
        return false;
    }

    @Override
    public boolean isNeedProcessInterval() {
        return false;
    }
}
