/*
 * Handles the country-selection command. It records the page's handler query value, asks the page
 * for its parameters as a Model, and passes the country string to the host's onCountrySelected.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

public class AccountSdkJsFunSelectCountryCodes extends AccountSdkJsFunBase {
    public static String handlerKey = "handler";
    /**
     * Static, so every instance shares it and it holds the value from the latest handle() call. It
     * is null when the query has no "handler".
     */
    public static String handlerValue;

    @Override
    public void prepare(Uri uri) {
    }

    @Override
    public boolean handle(Uri uri, final Activity activity, CommonWebView webView) {
        handlerValue = getQueryParam(uri, handlerKey);
        WebViewScriptHandler scriptHandler = new WebViewScriptHandler(activity, webView, uri);
        scriptHandler.requestParams(scriptHandler.new MTScriptParamsCallback<Model>(Model.class) {
            @Override
            public void onReceiveValue(Model value) {
                handleCountry(value);
            }

            public void handleCountry(AccountSdkJsFunSelectCountryCodes.Model value) {
                // A null Model or a missing callback drops the result without notice.
                if (value != null) {
                    AccountSdkJsFunCallback funCallback = getCallback();
                    if (funCallback != null) {
                        funCallback.onCountrySelected(value.country);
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
        public String country;

    }
}
