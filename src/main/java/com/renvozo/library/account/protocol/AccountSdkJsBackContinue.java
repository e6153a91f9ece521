/*
 * Handles the page's back command by asking the host, through the shared callback, to close the
 * page. When the script handler reports a handler code, the close happens in the notify override
 * once the page's parameters arrive, whatever they contain. Otherwise it happens at once.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

public class AccountSdkJsBackContinue extends AccountSdkJsFunBase {
    @Override
    public void prepare(Uri uri) {

    }

    @Override
    public boolean handle(Uri uri, Activity activity, CommonWebView webView) {
        // Without an activity the command is reported as unhandled and nothing closes.
        if (activity == null) {
            return false;
        }
        WebViewScriptHandler scriptHandler = new WebViewScriptHandler(activity, webView, uri);
        if (scriptHandler.hasHandlerCode()) {
            scriptHandler.requestParams(scriptHandler.new MTScriptParamsCallback(Model.class) {
                
                protected void onModelReceived(Model model) {
                    
                }

                @Override
                protected void notify(String params) {
                    AccountSdkJsFunCallback callback = getCallback();
                    if (callback != null) {
                        callback.closePage();
                    }
                }

                @Override
                protected void onReceiveValue(UnProguard unProguard) {
                    onModelReceived((Model) unProguard);
                }
            });
        } else {
            AccountSdkJsFunCallback callback = getCallback();
            if (callback != null) {
                callback.closePage();
            }
        }
        // Returns true on both paths, even when no callback is set and nothing closes.
        return true;
    }

    @Override
    public void complete(Uri uri) {

    }
    
    /**
     * Empty model; the page's parameters are never read.
     */
    public static class Model implements com.renvozo.webview.utils.UnProguard {
    
    }
}
