package com.renvozo.library.account.util;

import android.text.TextUtils;

import com.renvozo.library.account.bean.AccountSdkLoginConnectBean;

/**
 * The stored login of a client, and whether it is still valid.
 */
public final class AccountSdkLoginConnectUtil {

    private AccountSdkLoginConnectUtil() {
    }

    /** The stored login of the client (its id, as AccountHelper.getSdkAccessToken gives it), or null. */
    public static AccountSdkLoginConnectBean getLoginConnectBean(String clientId) {
        return AccountSdkLoginInfoUtil.getLoginInfo(clientId);
    }

    /** A login with an access token that has not expired (expires_at in seconds, 0 = no expiry). */
    public static boolean isValid(AccountSdkLoginConnectBean bean) {
        return bean != null && !TextUtils.isEmpty(bean.getAccess_token())
                && (bean.getExpires_at() == 0 || bean.getExpires_at() * 1000 > System.currentTimeMillis());
    }
}
