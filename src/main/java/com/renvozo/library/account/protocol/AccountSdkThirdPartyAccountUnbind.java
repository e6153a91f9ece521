/*
 * Handles a third-party unbind command. The page parameters arrive as a raw JSON string through
 * notify(), which calls handleResponse. There, the uid and platform type are used to drop that
 * record from the stored user history, and then a PlatformUnbindEvent names the platform.
 * onReceiveValue leads only to an empty handleUnbind, and handle() always returns true.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;
import com.renvozo.library.account.event.PlatformUnbindEvent;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AccountSdkUserHistoryUtil;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountSdkThirdPartyAccountUnbind extends AccountSdkJsFunBase {
    @Override
    public void prepare(Uri uri) {
    }

    @Override
    public boolean handle(Uri uri, final Activity activity, CommonWebView webView) {
        WebViewScriptHandler scriptHandler = new WebViewScriptHandler(activity, webView, uri);
        // No handler-code check is made, so the query string is never consulted and parameters are
        // always requested from the page.
        scriptHandler.requestParams(scriptHandler.new MTScriptParamsCallback<Model>(Model.class) {
            @Override
            public void onReceiveValue(Model value) {
                handleUnbind(value);
            }

            @Override
            protected void notify(String params) {
                handleResponse(activity, params);
            }

            public void handleUnbind(Model value) {

            }
        });
        return true;
    }

    /**
     * Missing "uid" or "type" become "". The record is removed from history before the event is
     * handed to EventBus.getDefault().post. Bad JSON leaves history untouched and sends no event.
     */
    private void handleResponse(Activity activity, String params) {
        // The raw payload is logged before parsing, so malformed input is still recorded.
        AccountSdkLog.d("unbind platform message:" + params);
        try {
            JSONObject result = new JSONObject(params);
            // Only uid and platform are filled in before the bean is passed to removePlatform.
            AccountSdkUserHistoryBean historyBean = new AccountSdkUserHistoryBean();
            historyBean.setUid(result.optString("uid"));
            String platform = result.optString("type");
            historyBean.setPlatform(platform);
            AccountSdkUserHistoryUtil.removePlatform(historyBean);
            EventBus.getDefault().post(new PlatformUnbindEvent(activity, platform));
        } catch (JSONException e) {
            com.google.a.a.a.a.a.a_2.a(e);
        }
    }

    @Override
    public void complete(Uri uri) {
    }

    /**
     * Empty because this command reads its payload as a raw string in notify().
     */
    public static class Model implements UnProguard {
    }
}
