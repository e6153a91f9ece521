package com.renvozo.makeup.push.api;

import com.renvozo.makeup.api.ApiCallback;
import com.renvozo.makeup.api.BaseApi;
import com.renvozo.makeup.api.RequestParams;
import com.renvozo.makeup.setting.account.countrycode.AccountHelper;

/**
 * Tells the app's server which push client id belongs to this device and account.
 */
public class PushRegisterApi extends BaseApi {

    /** Binds the client id to the signed-in account. */
    public void register(String clientId, ApiCallback callback) {
        RequestParams params = new RequestParams();
        addDefaultParams(params);
        params.putString("client_id", clientId);
        params.putString("uid", AccountHelper.getOldAccount());
        requestWithPath(buildBaseUrl().append("push/register").toString(), params, "POST", callback);
    }

    /** Replaces the device's old client id (may be null) with the new one. */
    public void updateToken(String oldToken, String newToken, String account, ApiCallback callback) {
        RequestParams params = new RequestParams();
        addDefaultParams(params);
        if (oldToken != null) {
            params.putString("old_token", oldToken);
        }
        params.putString("new_token", newToken);
        params.putString("account", account);
        requestWithPath(buildBaseUrl().append("push/update_token").toString(), params, "POST", callback);
    }
}
