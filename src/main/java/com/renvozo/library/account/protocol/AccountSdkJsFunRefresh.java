/*
 * Handles the refresh command by forwarding it to the host's onSubmitted callback; prepare and
 * complete do nothing.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;

public class AccountSdkJsFunRefresh extends AccountSdkJsFunBase {

    @Override
    public void prepare(Uri uri) {

    }

    @Override
    public boolean handle(Uri uri, Activity activity, CommonWebView webView) {
        AccountSdkJsFunCallback funCallback = getCallback();
        // With no live callback the command is dropped silently but still reported as handled.
        if (funCallback != null) {
            funCallback.onSubmitted();
        }
        return true;
    }

    @Override
    public void complete(Uri uri) {
    }
}
