/*
 * Stores the result of a completed third-party login sent by the page and announces it on the
 * EventBus. A data string and a numeric type come from the JSON given to notify or from query
 * parameters. handleLoginConnected parses the data into a login bean and saves a user history
 * record from its "user" object. It then attaches module client tokens, saves the login info under
 * the SDK's client id, and posts a login or login-connect event. parseModuleClients is also used
 * by the token refresh handler.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.library.account.bean.AccountModuleClientBean;
import com.renvozo.library.account.bean.AccountSdkLoginConnectBean;
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;
import com.renvozo.library.account.event.AccountSdkLoginConnectEvent;
import com.renvozo.library.account.event.AccountSdkLoginEvent;
import com.renvozo.library.account.util.AccountSdk;
import com.renvozo.library.account.util.AccountSdkJsonUtil;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AccountSdkLoginInfoUtil;
import com.renvozo.library.account.util.AccountSdkUserHistoryUtil;
import com.renvozo.webview.core.CommonWebView;

import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 第三方登录完成
 */

public class AccountSdkJsFunLoginConnected extends AccountSdkJsFunBase {
    public static class Model implements com.renvozo.webview.utils.UnProguard {

    }

    @Override
    public void prepare(Uri uri) {

    }

    @Override
    public boolean handle(Uri uri, Activity activity, CommonWebView webView) {
        // Without an activity the command is unhandled and nothing is stored.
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
                    // type defaults to 1. data is read before type, so params such as {"data":"x"}
                    // with no type keep the data, while parseInt of the empty string throws into
                    // the catch and leaves type at 1.
                    int type = 1;
                    String encData = null;
                    try {
                        JSONObject object = new JSONObject(params);
                        encData = object.optString("data");
                        type =Integer.parseInt( object.optString("type"));
                    } catch (Exception e) {
                        // An invalid params string leaves data null, and handleLoginConnected then
                        // does nothing.
                        AccountSdkLog.error(e.getMessage());
                    }
                    handleLoginConnected(activity, encData, type);

                }
            });
        } else {
            String encData = getQueryParam(uri, "data");
            String appType = getQueryParam(uri, "type");
            // A missing or non-numeric type parameter also falls back to 1.
            int type =1;
            try {
                type = Integer.parseInt(appType);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                type = 1;
            }
            handleLoginConnected(activity, encData, type);
        }
        return true;
    }

    private void handleLoginConnected(Activity activity,String encData,int type) {
        // 登录数据中含有 token，不写入日志
        AccountSdkLog.debug("loginConnected");
        // Empty data ends the call with nothing saved and no event posted.
        if (!TextUtils.isEmpty(encData)) {
            AccountSdkLoginConnectBean loginConnectBean = AccountSdkJsonUtil.fromJson(encData, AccountSdkLoginConnectBean.class);
            JSONObject object = null;
            // Data that cannot be mapped to the bean also stops here, before any event.
            if (loginConnectBean == null || TextUtils.isEmpty(encData)) {
                return;
            }
            // If the data maps to the bean but does not parse as a JSONObject, saving is skipped
            // below while the event is still posted.
            try {
                object = new JSONObject(encData);
            } catch (JSONException ignore) {
            }
            if (object != null) {
                JSONObject userObj = object.optJSONObject("suggested_info");
                if (userObj != null) {
                    AccountSdkLog.debug("suggestedInfo：" + userObj.toString());
                    // The suggested info is kept on the bean as its raw JSON text.
                    loginConnectBean.setSuggested_info_ex(userObj.toString());
                }
                userObj = object.optJSONObject("user");
                if (userObj != null) {
                    AccountSdkLog.debug("user：" + userObj.toString());
                    String id = userObj.optString("id");
                    loginConnectBean.setUser_ex(userObj.toString());
                    loginConnectBean.setId_ex(id);
                    // The history record takes its fields from the user object, with missing keys
                    // as empty strings, and takes its platform from the bean.
                    AccountSdkUserHistoryBean userHistoryBean = new AccountSdkUserHistoryBean();
                    userHistoryBean.setUid(id);
                    userHistoryBean.setAvatar(userObj.optString("avatar"));
                    userHistoryBean.setScreen_name(userObj.optString("screen_name"));
                    userHistoryBean.setPhone_cc(userObj.optString("phone_cc"));
                    userHistoryBean.setPlatform(loginConnectBean.getPlatform());
                    userHistoryBean.setEmail(userObj.optString("email"));
                    userHistoryBean.setPhone(userObj.optString("phone"));
                    AccountSdkUserHistoryUtil.saveUserHistory(userHistoryBean);
                }
                // Module clients are attached before saving so they are stored with the login
                // info. The list is empty, not null, when none are sent.
                loginConnectBean.setModuleClients(parseModuleClients(object));
                AccountSdkLoginInfoUtil.saveLoginInfo(loginConnectBean, AccountSdk.getClientId());
            }

            // Type 2 posts a login-connect event; 1 and every other value post a login event.
            if ( type == 1) {
                EventBus.getDefault().post(new AccountSdkLoginEvent(activity, loginConnectBean.getPlatform()));
            } else if (type == 2) {
                EventBus.getDefault().post(new AccountSdkLoginConnectEvent(activity, loginConnectBean.getPlatform()));
            } else {
                EventBus.getDefault().post(new AccountSdkLoginEvent(activity, loginConnectBean.getPlatform()));
            }
        }
    }

    public static ArrayList<AccountModuleClientBean> parseModuleClients(JSONObject object) {
        // module_client_token is an object keyed by client id, each value holding that client's
        // tokens and expiry times. Empty keys are skipped, missing tokens become null and missing
        // times 0. So {"c1":{"access_token":"a"}} gives one bean with client id "c1", access token
        // "a", refresh token null and both times 0.
        JSONObject clientTokenObj = object.optJSONObject("module_client_token");
        ArrayList<AccountModuleClientBean> list = new ArrayList<>();
        if (clientTokenObj != null) {
            for (Iterator<String> iterator = clientTokenObj.keys(); iterator.hasNext(); ) {
                String key = iterator.next();
                if (!TextUtils.isEmpty(key)) {
                    AccountModuleClientBean clientBean = new AccountModuleClientBean();
                    JSONObject object1 = clientTokenObj.optJSONObject(key);
                    clientBean.setClient_id(key);
                    clientBean.setAccess_token(object1.optString("access_token", null));
                    clientBean.setRefresh_token(object1.optString("refresh_token", null));
                    clientBean.setExpires_at(object1.optLong("expires_at", 0));
                    clientBean.setRefresh_expires_at(object1.optLong("refresh_expires_at", 0));
                    list.add(clientBean);
                }
            }
        }
        // Returns an empty list when module_client_token is absent.
        return list;
    }

    @Override
    public void complete(Uri uri) {
    }
}
