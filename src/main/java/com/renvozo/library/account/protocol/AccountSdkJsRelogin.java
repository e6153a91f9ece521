/*
 * Handles the relogin command. It first clears the local session and tells the host through
 * onRelogin. Inside an AccountSdkWebViewTransActivity, it reads the failure details from page
 * parameters or from the "meta" query parameter, posts them as a LoginFailedEvent and finishes the
 * activity. Any other activity, or a null one, gets a LoginExitEvent instead and is left open.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.account.activity.AccountSdkWebViewTransActivity;
import com.renvozo.library.account.event.LoginFailedEvent;
import com.renvozo.library.account.event.LoginExitEvent;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AccountSdkSessionUtil;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountSdkJsRelogin extends AccountSdkJsFunBase {
    @Override
    public void prepare(Uri uri) {
    }

    @Override
    public boolean handle(Uri uri, final Activity activity, CommonWebView webView) {
        // The session is cleared before any callback or event, whichever branch follows.
        AccountSdkSessionUtil.clearSession();

        AccountSdkJsFunCallback funCallback = getCallback();
        if (funCallback != null) {
            funCallback.onRelogin();
        }
        if (activity != null && activity instanceof AccountSdkWebViewTransActivity) {
            WebViewScriptHandler scriptHandler = new WebViewScriptHandler(activity, webView, uri);
            boolean hashandler = scriptHandler.hasHandlerCode();
            if (hashandler) {
                // Only notify() does work here, passing the raw parameter string to
                // handleMetaResponse; onReceiveValue ends in an empty handleRelogin.
                scriptHandler.requestParams(scriptHandler.new MTScriptParamsCallback<Model>(Model.class) {
                    @Override
                    public void onReceiveValue(Model value) {
                        handleRelogin(value);
                    }

                    @Override
                    protected void notify(String params) {
                        handleMetaResponse(activity, params);
                    }

                    public void handleRelogin(Model value) {
                    }

                });
            } else {//没有handler就直接取params
                // Example: meta={"code":10,"msg":"expired"} gives a LoginFailedEvent with code 10
                // and msg "expired".
                String metaInfo = getQueryParam(uri, "meta");
                handleResponse(activity, metaInfo);
            }
        } else {
            EventBus.getDefault().post(new LoginExitEvent());
        }

        return true;
    }

    // Only reports the failure when the payload carries a "meta" object
    private void handleMetaResponse(Activity activity, String meta) {
        // Here code and msg sit inside a nested object, as in {"meta":{"code":10,"msg":"x"}}. A
        // missing code becomes -1 and a missing msg becomes "".
        if (!TextUtils.isEmpty(meta)) {
            try {
                JSONObject metaJson = new JSONObject(meta);
                if (metaJson != null && metaJson.optJSONObject("meta") != null) {
                    int code = metaJson.optJSONObject("meta").optInt("code", -1);
                    String msg = metaJson.optJSONObject("meta").optString("msg");

                    AccountSdkLog.i("AccountSdkJsRelogin -->  code" + code + " - msg " + msg);
                    EventBus.getDefault().post(new LoginFailedEvent(activity, null, code, msg));
                }
            } catch (JSONException e) {
            }
        }
        // The activity is finished whether the payload was empty, malformed or lacked "meta".
        activity.finish();
    }

    private void handleResponse(Activity activity, String metaInfo) {
        // Unlike handleMetaResponse, this reads code and msg at the top level of the JSON. Text
        // that cannot be parsed posts nothing.
        if (!TextUtils.isEmpty(metaInfo)) {
            try {
                JSONObject metaJson = new JSONObject(metaInfo);
                if (metaJson != null) {
                    int code = metaJson.optInt("code", -1);
                    String msg = metaJson.optString("msg");
                    AccountSdkLog.i("AccountSdkJsRelogin -->  code" + code + " - msg " + msg);
                    EventBus.getDefault().post(new LoginFailedEvent(activity, null, code, msg));
                }
            } catch (JSONException e) {
            }
        }
        // The activity is finished even when no event was posted.
        activity.finish();
    }

    @Override
    public void complete(Uri uri) {
    }

    /**
     * Empty because the relogin payload is taken as a raw string through notify() rather than
     * through fields.
     */
    public static class Model implements UnProguard {

    }
}
