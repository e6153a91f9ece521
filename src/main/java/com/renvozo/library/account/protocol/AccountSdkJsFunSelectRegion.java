/*
 * Handles the region-selection command by requesting the page parameters as a Model and forwarding
 * its country, province and city to the host's onRegionSelected.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

public class AccountSdkJsFunSelectRegion extends AccountSdkJsFunBase {
    public static String handlerKey = "handler";
    /**
     * Static and overwritten on every handle() call of this class, so only the latest handler
     * query value survives. It is null when the query has none.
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
                handleRegion(value);
            }

            public void handleRegion(Model value) {
                // Any of the three fields may be null and is forwarded as it is; only a null Model
                // or a missing callback suppresses the call.
                if (value != null) {
                    AccountSdkJsFunCallback funCallback = getCallback();
                    if (funCallback != null) {
                        funCallback.onRegionSelected(value.country, value.province, value.city);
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
        public String province;
        public String city;

    }
}
