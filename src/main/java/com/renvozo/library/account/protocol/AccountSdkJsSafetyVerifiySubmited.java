/*
 * Handles the safety-verification-submitted command. A type string is taken from page parameters
 * when the uri carries handler code, or else from the "type" query parameter, and is posted
 * together with the activity in a SafetySubmitEvent. Unlike the verified command, this one does
 * not finish the activity.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.library.account.event.SafetySubmitEvent;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import org.greenrobot.eventbus.EventBus;

public class AccountSdkJsSafetyVerifiySubmited extends AccountSdkJsFunBase {

    @Override
    public void prepare(Uri uri) {
    }

    @Override
    public boolean handle(Uri uri, final Activity activity, CommonWebView webView) {
        WebViewScriptHandler scriptHandler = new WebViewScriptHandler(activity, webView, uri);
        boolean hashandler = scriptHandler.hasHandlerCode();
        if (hashandler) {//有handler
            // The script parameters are read with the verified model, which has the same "type" field
            scriptHandler.requestParams(scriptHandler.new MTScriptParamsCallback<AccountSdkJsSafetyVerified.Model>(
                    AccountSdkJsSafetyVerified.Model.class) {
                @Override
                protected void onReceiveValue(AccountSdkJsSafetyVerified.Model value) {
                    handleSubmitted(value);
                }

                protected void handleSubmitted(AccountSdkJsSafetyVerified.Model value) {
                    // A null Model means nothing is posted.
                    if (value != null) {
                        postSubmitted(activity, value.type);
                    }
                }
            });
        } else {//没有handler就直接取params
            // An absent parameter gives a null type in the event.
            String type = getQueryParam(uri, "type");
            postSubmitted(activity, type);
        }
        return true;
    }

    private void postSubmitted(Activity activity, String type) {
        // The activity is carried inside the event, possibly as null, and this class never
        // finishes it.
        EventBus.getDefault().post(new SafetySubmitEvent(activity, type));
    }

    @Override
    public void complete(Uri uri) {

    }

    public static class Model implements UnProguard {
        public String type;
    }
}
