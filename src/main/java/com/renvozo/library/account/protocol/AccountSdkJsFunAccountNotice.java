/*
 * Applies user-centre notices sent by the page to local account state and rebroadcasts each notice
 * on the EventBus. A notice is a code plus a data string, read either from the JSON that the
 * script handler passes to notify or from the "code" and "data" query parameters.
 * handleUserInfoEvent picks the local action from the code. Then an AccountSdkNoticeEvent carrying
 * the activity, code and data is posted, also for codes it does not recognise.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;
import com.renvozo.library.account.event.AccountSdkNoticeEvent;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.util.AccountSdk;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AccountSdkUserHistoryUtil;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 用户中心更新或者清除缓存通知
 */

public class AccountSdkJsFunAccountNotice extends AccountSdkJsFunBase {
    @Override
    public void prepare(Uri uri) {

    }

    @Override
    public boolean handle(Uri uri, Activity activity, CommonWebView webView) {
        // activity is not checked here and may reach the posted event as null.
        WebViewScriptHandler scriptHandler = new WebViewScriptHandler(activity, webView, uri);
        if (scriptHandler.hasHandlerCode()) {
            scriptHandler.requestParams(scriptHandler.new MTScriptParamsCallback(Model.class) {
                protected void onModelReceived(Model model) {

                }

                @Override
                protected void notify(String params) {
                    String tempCode = null;
                    String tempData = null;
                    try {
                        // A params string that is not valid JSON throws into the catch below, so
                        // on this path neither the local update nor the event happens.
                        JSONObject object = new JSONObject(params);
                        // optString gives "" for a missing key, so a notice without data reaches
                        // handleUserInfoEvent with an empty string rather than null.
                        tempCode = object.optString("code");
                        tempData = object.optString("data");
                        handleUserInfoEvent(tempCode, tempData);
                        EventBus.getDefault().post(new AccountSdkNoticeEvent(activity, tempCode, tempData));
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }

                }

                @Override
                protected void onReceiveValue(UnProguard unProguard) {
                    onModelReceived((Model) unProguard);
                }
            });
        } else {
            // Unlike the notify path, the event is posted here even when both parameters are
            // absent.
            String code = getQueryParam(uri, "code");
            String data = getQueryParam(uri, "data");
            handleUserInfoEvent(code, data);
            EventBus.getDefault().post(new AccountSdkNoticeEvent(activity, code, data));
        }
        return true;
    }

    /**
     * Unknown codes do nothing locally. Codes are compared as exact strings, so "5000" matches but
     * " 5000" does not.
     */
    private void handleUserInfoEvent(String code, String tempData) {
        if ("5000".equals(code)) {
            //用户信息更新
            AccountSdkLog.debug("update user info:" + tempData);
            try {
                // Data that is not a JSON object, such as an empty string, is caught below and
                // leaves the history unchanged.
                JSONObject obj = new JSONObject(tempData);
                AccountSdkUserHistoryBean userHistoryBean = new AccountSdkUserHistoryBean();
                // Missing keys become empty strings on the bean, and the whole record is passed to
                // updateUserHistory.
                userHistoryBean.setUid(obj.optString("id"));
                userHistoryBean.setAvatar(obj.optString("avatar"));
                userHistoryBean.setScreen_name(obj.optString("screen_name"));
                userHistoryBean.setPhone_cc(obj.optString("phone_cc"));
                userHistoryBean.setEmail(obj.optString("email"));
                userHistoryBean.setPhone(obj.optString("phone"));
                AccountSdkUserHistoryUtil.updateUserHistory(userHistoryBean);
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }

        } else if ("5001".equals(code)) {
            //清除历史数据
            AccountSdkLog.debug("clear history user info");
            AccountSdk.clearUserHistory();
        } else if ("5003".equals(code)) {
            // No other local state is touched for this code; only the callback, if one is set, is
            // told to cancel.
            AccountSdkJsFunCallback callback = getCallback();
            if (callback != null) {
                callback.onCancel();
            }
        } else if ("2001".equals(code)) {
            //用户中心更换手机号码
            AccountSdkLog.debug("user change phone success" + tempData);
            try {
                JSONObject obj = new JSONObject(tempData);
                AccountSdkUserHistoryBean userHistoryBean = new AccountSdkUserHistoryBean();
                // The uid comes from the current account rather than from the data, and only the
                // two phone fields are filled.
                userHistoryBean.setUid(MTAccount.getUserId());
                userHistoryBean.setPhone_cc(obj.optString("phone_cc"));
                userHistoryBean.setPhone(obj.optString("phone"));
                AccountSdkUserHistoryUtil.updateUserHistory(userHistoryBean);
            }catch (JSONException e){
                ThrowableExtension.printStackTrace(e);
            }
        }
    }
    

    public static class Model implements com.renvozo.webview.utils.UnProguard {

    }

    @Override
    public void complete(Uri uri) {

    }
}
