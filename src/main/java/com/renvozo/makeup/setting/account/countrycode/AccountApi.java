/*
 * Builds form parameters and sends POST requests for the account endpoints: reading the profile,
 * updating it, checking a nickname and creating an account. Each request picks its host by whether
 * the test configuration is loaded. Every call except the nickname check starts from the base
 * parameters, which hold the access token and client id. Update and create then add only the
 * profile fields that are set. Results go to the caller's ApiCallback through
 * BaseApi.requestWithPath.
 */
package com.renvozo.makeup.setting.account.countrycode;

import android.text.TextUtils;

import com.renvozo.makeup.api.ApiCallback;
import com.renvozo.makeup.api.BaseApi;
import com.renvozo.makeup.api.RequestParams;
import com.renvozo.makeup.bean.AccountUser;
import com.renvozo.makeup.bean.ResultBean;
import com.renvozo.makeup.bean.UserInfoParameters;
import com.renvozo.makeup.config.AppConfig;
import com.renvozo.makeup.setting.account.bean.AccountResponseBean;

public class AccountApi extends BaseApi {

    /**
     * Copies only the fields that are set, so unset ones are left off the request rather than sent
     * blank. A null params gets a new object, and the same object is returned. Callers here ignore
     * the return value and rely on the non-null params they pass being filled in place. parameters
     * must not be null, because its getters are called without a check.
     */
    private RequestParams fillUserParams(RequestParams params,
                                         UserInfoParameters parameters) {
        if (params == null) {
            params = new RequestParams();
        }

        if (!TextUtils.isEmpty(parameters.getName())) {
            params.putString("name", parameters.getName());
        }

        if (!TextUtils.isEmpty(parameters.getAvatar())) {
            params.putString("avatar", parameters.getAvatar());
        }

        // A gender of 0 or below counts as unset and is omitted.
        if (parameters.getGender() != null && parameters.getGender() > 0) {
            params.putInt("gender", parameters.getGender());
        }

        // Dashes become slashes, so a "yyyy-MM-dd" value is sent as "yyyy/MM/dd". A birthday
        // without any dash is not sent at all.
        if (!TextUtils.isEmpty(parameters.getBirthday())
                && parameters.getBirthday().contains("-")) {
            params.putString(
                    "birthday",
                    parameters.getBirthday().replaceAll("-", "/"));
        }

        // A region id of 0 is sent. Only null or negative ids, such as -1, are left out; the same
        // rule applies to province and city.
        if (parameters.getCountry_id() != null
                && parameters.getCountry_id() > -1) {
            params.putInt("country", parameters.getCountry_id());
        }
        if (parameters.getProvince_id() != null
                && parameters.getProvince_id() > -1) {
            params.putInt("province", parameters.getProvince_id());
        }
        if (parameters.getCity_id() != null
                && parameters.getCity_id() > -1) {
            params.putInt("city", parameters.getCity_id());
        }
        return params;
    }

    /**
     * Both values are read from the account SDK each time, so a request carries whatever the SDK
     * reports at the moment it is built.
     */
    private RequestParams buildBaseParams() {
        RequestParams params = new RequestParams();
        params.putString("access_token", AccountHelper.getAccessToken());
        params.putString("client_id", AccountHelper.getSdkAccessToken());
        return params;
    }

    /**
     * Checked on every call, so a change to the test configuration takes effect on the next
     * request.
     */
    private String getBaseUrl() {
        return AppConfig.isTestConfigLoaded() ?
                "https://api-test.service.example/"
                : "https://api.service.example/";
    }

    /**
     * 获取用户信息
     */
    public void fetchAccount(ApiCallback<AccountUser> callback) {

        RequestParams params = buildBaseParams();

        requestWithPath(
                getBaseUrl() + "account/show",
                params,
                "POST",
                callback);
    }

    /**
     * 更新用户信息
     */
    public void updateAccount(UserInfoParameters parameters, ApiCallback<AccountResponseBean> callback) {
        // A null parameters object returns without calling the callback, so the caller gets
        // neither success nor error.
        if (parameters == null) {
            return;
        }

        RequestParams params = buildBaseParams();
        fillUserParams(params, parameters);

        requestWithPath(
                getBaseUrl() + "account/update",
                params,
                "POST",
                callback);

    }

    /**
     * 校验昵称
     */
    public void checkName(String name, ApiCallback<ResultBean> callback) {
        // No token or client id is added; the nickname check sends only the name.
        RequestParams params = new RequestParams();
        params.putString("name", name);
        requestWithPath(
                getBaseUrl() + "account/check_name",
                params,
                "POST",
                callback);
    }

    /**
     * 注册账号信息
     */
    public void createAccount(UserInfoParameters userInfo,
                              ApiCallback<AccountUser> callback) {
        // As in updateAccount, null input returns without any callback.
        if (userInfo == null) {
            return;
        }

        RequestParams params = buildBaseParams();
        fillUserParams(params, userInfo);
        requestWithPath(
                getBaseUrl() + "account/creat",
                params,
                "POST",
                callback);
    }
}
