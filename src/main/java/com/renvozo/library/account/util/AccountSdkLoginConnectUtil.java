package com.renvozo.library.account.util;

import android.text.TextUtils;

import com.renvozo.library.account.bean.AccountSdkLoginConnectBean;

/**
 * The stored login of this app's client, looked up by its access token.
 */
public final class AccountSdkLoginConnectUtil {

    private AccountSdkLoginConnectUtil() {
    }

    /** The stored login when it has this access token, else null. */
    public static AccountSdkLoginConnectBean getLoginConnectBean(String accessToken) {
        AccountSdkLoginConnectBean bean = AccountSdkLoginInfoUtil.getLoginInfo(AccountSdk.getClientId());
        if (bean == null || TextUtils.isEmpty(accessToken) || !accessToken.equals(bean.getAccess_token())) {
            return null;
        }
        return bean;
    }

    /** A login with an access token that has not expired (expires_at in seconds, 0 = no expiry). */
    public static boolean isValid(AccountSdkLoginConnectBean bean) {
        return bean != null && !TextUtils.isEmpty(bean.getAccess_token())
                && (bean.getExpires_at() == 0 || bean.getExpires_at() * 1000 > System.currentTimeMillis());
    }
}
