/*
 * Sets the host screen's title from a web-page command. When the uri carries handler code, the
 * text comes from page parameters requested through the script handler; otherwise it comes
 * straight from the "text" query parameter. Both paths end in showTitle.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

public class AccountSdkJsFunWebViewTitle extends AccountSdkJsFunBase {

    private final String textKey = "text";


    @Override
    public void prepare(Uri uri) {

    }

    @Override
    public boolean handle(Uri uri, Activity activity, CommonWebView webView) {
        //判断是否有handler

        WebViewScriptHandler scriptHandler = new WebViewScriptHandler(activity, webView, uri);
        boolean hashandler = scriptHandler.hasHandlerCode();
        if (hashandler) {
            scriptHandler.requestParams(scriptHandler.new MTScriptParamsCallback<Model>(Model.class) {

                @Override
                public void onReceiveValue(Model value) {
                    handleTitle(value);
                }

                public void handleTitle(AccountSdkJsFunWebViewTitle.Model value) {
                    if (value != null) {
                        showTitle(value.text);
                    }
                }
            });
        } else {//没有handler就直接取params
            // A uri without "text" yields null here, which showTitle then ignores.
            String title = getQueryParam(uri, textKey);
            showTitle(title);
        }

        return true;
    }

    /**
     * The shape of the parameters the page returns; only its text field is read.
     */
    public static class Model implements UnProguard {
        public String text;
    }

    private void showTitle(String title) {
        // Empty and null titles stop here, so an empty value never reaches setTitle.
        if (!TextUtils.isEmpty(title)) {
            AccountSdkJsFunCallback funCallback = getCallback();
            if (funCallback != null) {
                funCallback.setTitle(title);
            }
        }
    }

    @Override
    public void complete(Uri uri) {

    }
}
