/*
 * Applies refreshed tokens sent by the page to the stored login info and announces them on the
 * EventBus. The data string comes from the JSON given to notify or from the "data" query
 * parameter. handleRefreshToken maps it to a login bean and adds module client tokens through
 * AccountSdkJsFunLoginConnected.parseModuleClients. It then updates the login info under the SDK's
 * client id and posts an AccountSdkRefreshTokenEvent with the bean.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.library.account.bean.AccountSdkLoginConnectBean;
import com.renvozo.library.account.event.AccountSdkRefreshTokenEvent;
import com.renvozo.library.account.util.AccountSdk;
import com.renvozo.library.account.util.AccountSdkJsonUtil;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AccountSdkLoginInfoUtil;
import com.renvozo.webview.core.CommonWebView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 刷新 token
 */
public class AccountSdkJsFunRefreshToken extends AccountSdkJsFunBase {

    public static class Model implements com.renvozo.webview.utils.UnProguard {

    }

    @Override
    public void prepare(Uri uri) {

    }

    @Override
    public boolean handle(Uri uri, Activity activity, CommonWebView webView) {
        // Without an activity the command is unhandled and no token is applied.
        if (activity == null) {
            return false;
        }
        WebViewScriptHandler scriptHandler = new WebViewScriptHandler(activity, webView, uri);
        if (scriptHandler.hasHandlerCode()) {
            scriptHandler.requestParams(scriptHandler.new MTScriptParamsCallback(Model.class) {
                @Override
                public void onReceiveValue(com.renvozo.webview.utils.UnProguard unProguard) {
                    onModelReceived((Model) unProguard);
                }

                public void onModelReceived(Model model) {

                }

                @Override
                protected void notify(String params) {

                    String encData = null;
                    try {
                        JSONObject object = new JSONObject(params);
                        encData = object.optString("data");
                    } catch (JSONException e) {
                        AccountSdkLog.error(e.getMessage());
                    }
                    handleRefreshToken(encData);

                }
            });
        } else {
            String encData = getQueryParam(uri, "data");
            handleRefreshToken(encData);
        }
        return true;
    }

    private void handleRefreshToken(String encData) {
        // 数据中含有 token，不写入日志
        AccountSdkLog.debug("refreshToken");
        // Empty or missing data means no update and no event.
        if (!TextUtils.isEmpty(encData)) {
            AccountSdkLoginConnectBean loginConnectBean = null;
            JSONObject object = null;
            // Both parses share one try. If mapping to the bean throws, the JSONObject is never
            // built. If only the JSONObject fails, the bean is still applied, without module
            // clients.
            try {
                loginConnectBean = AccountSdkJsonUtil.fromJson(encData, AccountSdkLoginConnectBean.class);
                object = new JSONObject(encData);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            if (loginConnectBean == null) {
                return;
            }
            if (object != null) {
                loginConnectBean.setModuleClients(AccountSdkJsFunLoginConnected.parseModuleClients(object));
            }
            // This calls updateLoginInfo where the login handler calls saveLoginInfo, and it
            // writes no user history.
            AccountSdkLoginInfoUtil.updateLoginInfo(loginConnectBean, AccountSdk.getClientId());

            EventBus.getDefault().post(new AccountSdkRefreshTokenEvent(loginConnectBean));
        }
    }

    @Override
    public void complete(Uri uri) {
    }
}
