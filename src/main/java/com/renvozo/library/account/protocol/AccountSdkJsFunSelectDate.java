/*
 * Handles the date-selection command. It records the page's handler query value, requests the page
 * parameters as a Model, and hands its date string to the host's onDateSelected.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

public class AccountSdkJsFunSelectDate extends AccountSdkJsFunBase {
    public static String handlerKey = "handler";
    public static String handlerValue;

    @Override
    public void prepare(Uri uri) {
    }

    @Override
    public boolean handle(Uri uri, final Activity activity, CommonWebView webView) {
        // A null activity stops the command before handlerValue or the script handler is touched,
        // and false tells the caller the command was not handled.
        if (activity == null) {
            return false;
        }
        handlerValue = getQueryParam(uri, handlerKey);
        WebViewScriptHandler scriptHandler = new WebViewScriptHandler(activity, webView, uri);
        scriptHandler.requestParams(scriptHandler.new MTScriptParamsCallback<Model>(Model.class) {
            @Override
            public void onReceiveValue(Model value) {
                handleDate(value);
            }

            public void handleDate(Model data) {
                // The date string is passed on exactly as received, including when it is null.
                if (data != null) {
                    AccountSdkJsFunCallback funCallback = getCallback();
                    if (funCallback != null) {
                        funCallback.onDateSelected(data.date);
                    }
                }
            }
        });
        return true;
    }


    @Override
    public void complete(Uri uri) {
    }

    public static class Model implements UnProguard {
        public String date;

    }
}
