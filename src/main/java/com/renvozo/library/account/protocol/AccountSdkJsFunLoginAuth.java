/*
 * Handles the page's login authorisation command and builds the strings used to hand third-party
 * login results back to the page. handle reads a platform type and a numeric action, either from
 * the script handler's model or from query parameters. It forwards the action to a different
 * callback setter for each platform name. The static builders produce either a JSON-style field
 * list or a query string from the same four token values, and buildCallbackUrl turns that text
 * into either a javascript: dispatch call or a login_callback URL.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.webview.core.CommonWebView;

/**
 * JS 登录授权
 */

public class AccountSdkJsFunLoginAuth extends AccountSdkJsFunBase {

    public static class Model implements com.renvozo.webview.utils.UnProguard {

        public String type;
        public String action;
    }

    @Override
    public void prepare(Uri uri) {

    }

    @Override
    public boolean handle(Uri uri, Activity activity, CommonWebView webView) {
        // Only onReceiveValue is overridden here, so on this path the model's type and action
        // fields carry the input.
        WebViewScriptHandler scriptHandler = new WebViewScriptHandler(activity, webView, uri);
        if (scriptHandler.hasHandlerCode()) {
            scriptHandler.requestParams(scriptHandler.new MTScriptParamsCallback(Model.class) {
                @Override
                public void onReceiveValue(com.renvozo.webview.utils.UnProguard unProguard) {
                    onModelReceived((Model) unProguard);
                }

                public void onModelReceived(Model model) {
                    // A null model means nothing is done, though handle still returns true.
                    if (model != null) {
                        handleLoginAction(model.type, model.action);
                    }
                }
            });
        } else {
            String type = getQueryParam(uri, "type");
            String action = getQueryParam(uri, "action");
            handleLoginAction(type, action);
        }
        return true;
    }

    /**
     * 处理登录类型
     *
     * @param type   三方平台类型
     * @param action 登录流程类型
     */
    private void handleLoginAction(String type, String action) {
        // An empty or missing type ends the call with no callback touched.
        if (!TextUtils.isEmpty(type)) {
            // action falls back to 0 when it is empty or not an integer: "3" gives 3, while "abc"
            // gives 0.
            int actionInt = 0;
            if (!TextUtils.isEmpty(action)) {
                try {
                    actionInt = Integer.valueOf(action);
                } catch (NumberFormatException ignore) {
                }
            }
            AccountSdkLog.debug("loginAction:" + actionInt);
            AccountSdkJsFunCallback callback = getCallback();
            // Each platform name goes to its own setter with the same number. A name not listed,
            // or any name when no callback is set, is ignored.
            switch (type) {
                case "weibo":
                    if (callback != null) {
                        callback.setResultCode(actionInt);
                    }
                    break;
                case "wechat":
                    if (callback != null) {
                        callback.setCountryCode(actionInt);
                    }

                    break;
                case "qq":
                    if (callback != null) {
                        callback.setVerifyStep(actionInt);
                    }

                    break;
                case "facebook":
                    if (callback != null) {
                        callback.setTitleResource(actionInt);
                    }

                    break;
                case "google":
                    if (callback != null) {
                        callback.setDateValue(actionInt);
                    }

                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void complete(Uri uri) {
    }

    public static String buildAuthParams(int requestCode,
                                         String token, String refreshToken, String expiresIn, String platform) {
        // A nonzero requestCode selects the JSON-style fragment and zero selects the query string.
        // For example, code 0 with only platform "qq" gives
        // "external_token=&refresh_token=&expires_in=&platform=qq".
        return requestCode != 0 ? buildAuthResultParams(requestCode, token, refreshToken, expiresIn, platform)
                : buildTokenQuery(token, refreshToken, expiresIn, platform);
    }

    public static String buildAuthResultParams(int requestCode,
                                               String token, String refreshToken, String expiresIn, String platform) {
        // The result has no enclosing braces. Values are placed between quotes as they are, so
        // each must already be valid inside a JSON string.
        return "\"action\":" + requestCode +
                ",\"platform\":\"" + nullToEmpty(platform) + "\"" +
                ", \"external_token\": \"" + nullToEmpty(token) + "\"" +
                ",\"expires_in\":\"" + nullToEmpty(expiresIn) + "\"" +
                ",\"refresh_token\":\"" + nullToEmpty(refreshToken) + "\"";
    }

    public static String buildTokenQuery(String externalToken, String refreshToken, String expiresIn, String platform) {
        // Values are appended without URL encoding, and nulls become empty strings.
        return "external_token=" + nullToEmpty(externalToken)
                + "&refresh_token=" + nullToEmpty(refreshToken)
                + "&expires_in=" + nullToEmpty(expiresIn)
                + "&platform=" + nullToEmpty(platform);
    }

    private static String buildDispatchScript(String data) {
        // The data is wrapped in braces, so a field list from buildAuthResultParams becomes the
        // object passed with the dispatch event.
        String script = "javascript:WebviewJsBridge.dispatchEvent('_account_third_party_callback_dispatch_', {" +
                data +
                "});";
        return script;
    }

    public static String buildCallbackUrl(String query, int returnState, String sdkWebConnectUrl, Context context) {
        // An empty query is replaced by a quoted empty literal before it is placed in the script
        // or URL.
        if (TextUtils.isEmpty(query)) {
            query = " '' ";
        }
        String url = "";
        // A nonzero returnState gives the dispatch script. Otherwise the activity's web connect
        // URL is preferred over sdkWebConnectUrl, each followed by "#!/login_callback?" and the
        // query. An empty string is returned when neither is set.
        if (returnState != 0) {
            url = buildDispatchScript(query);
        } else if (!TextUtils.isEmpty(AccountSdkWebViewActivity.getWebConnectUrl())) {
            url = AccountSdkWebViewActivity.getWebConnectUrl() + "#!/login_callback?" + query;
        } else if (!TextUtils.isEmpty(sdkWebConnectUrl)) {
            url = sdkWebConnectUrl + "#!/login_callback?" + query;
        }
        return url;
    }

    private static String nullToEmpty(String text) {
        return text != null ? text : "";
    }

}
