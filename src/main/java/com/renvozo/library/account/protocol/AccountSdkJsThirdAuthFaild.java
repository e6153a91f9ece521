/*
 * Reports a failed third-party authorization as a LoginFailedEvent carrying a type, code and
 * message. These are read from page parameters when the uri carries handler code, and otherwise
 * from the query string. The activity is passed along but never finished.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.library.account.event.LoginFailedEvent;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import org.greenrobot.eventbus.EventBus;

public class AccountSdkJsThirdAuthFaild extends AccountSdkJsFunBase {

    @Override
    public void prepare(Uri uri) {

    }

    @Override
    public boolean handle(Uri uri, final Activity activity, CommonWebView webView) {

        WebViewScriptHandler scriptHandler = new WebViewScriptHandler(activity, webView, uri);
        boolean hashandler = scriptHandler.hasHandlerCode();

        if (hashandler) {//有handler
            scriptHandler.requestParams(scriptHandler.new MTScriptParamsCallback<Model>(Model.class) {
                @Override
                public void onReceiveValue(Model value) {
                    handleAuthFailed(value);
                }

                public void handleAuthFailed(AccountSdkJsThirdAuthFaild.Model value) {
                    // With page parameters the numeric code comes straight from the Model, so the
                    // parsing fallback below does not apply.
                    if (value != null) {
                        EventBus.getDefault().post(new LoginFailedEvent(activity, value.type, value.code, value.message));
                    }
                }

            });
        } else {//没有handler就直接取params
            String type = getQueryParam(uri, "type");
            String message = getQueryParam(uri, "message");
            String code = getQueryParam(uri, "code");

            // -1 marks a code that cannot be read. For example, "code=42" gives 42, while
            // "code=abc" or a missing code makes parseInt throw, so the default stays.
            int ecode = -1;
            try {
                ecode = Integer.parseInt(code);
            } catch (NumberFormatException e) {
                com.google.a.a.a.a.a.a_2.a(e);
            }

            // The event is posted even when type or message is null.
            EventBus.getDefault().post(new LoginFailedEvent(activity, type, ecode, message));
        }
        return true;
    }


    @Override
    public void complete(Uri uri) {

    }

    public static class Model implements UnProguard {
        public String type;
        public String message;
        public int code;
    }
}
