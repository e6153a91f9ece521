/*
 * Handles the safety-verified command. It takes a verification type from page parameters when the
 * uri carries handler code, or else from the "type" query parameter, then posts it in a
 * SafetyVerifiedEvent and finishes the activity.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.library.account.event.SafetyVerifiedEvent;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import org.greenrobot.eventbus.EventBus;

public class AccountSdkJsSafetyVerified extends AccountSdkJsFunBase {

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
                protected void onReceiveValue(Model value) {
                    handleVerified(value);
                }

                protected void handleVerified(AccountSdkJsSafetyVerified.Model value) {
                    // A null Model means no event and no finish, so the page stays open.
                    if (value != null) {
                        postVerified(activity, value.type);
                    }
                }
            });
        } else {//没有handler就直接取params

            // A missing parameter still posts the event, with a null type.
            String type = getQueryParam(uri, "type");
            postVerified(activity, type);
        }
        return true;
    }

    /**
     * The event goes to EventBus.getDefault().post before finish(), so it is handed over while the activity is
     * still alive.
     */
    private void postVerified(Activity activity, String type) {
        EventBus.getDefault().post(new SafetyVerifiedEvent(type));
        // A null activity still gets its event posted; only the finish is skipped.
        if (activity != null)
            activity.finish();
    }


    @Override
    public void complete(Uri uri) {
    }

    public static class Model implements UnProguard {
        /**
         * Also used as the parameter model by the safety-submitted command.
         */
        public String type;
    }
}
