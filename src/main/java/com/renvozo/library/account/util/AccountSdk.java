package com.renvozo.library.account.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.renvozo.library.account.bean.AccountSdkLoginConnectBean;
import com.renvozo.library.application.BaseApplication;

/**
 * The app's account client: its client id (meta-data ACCOUNT_CLIENT_ID, "" when missing), the login
 * kept for a client and the users remembered on this device.
 */
public final class AccountSdk {

    private AccountSdk() {
    }

    public static String getClientId() {
        try {
            ApplicationInfo info = BaseApplication.getCurrentApplication().getPackageManager()
                    .getApplicationInfo(BaseApplication.getCurrentApplication().getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get("ACCOUNT_CLIENT_ID");
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Whether the client has a stored login whose access token has not expired. */
    public static boolean isLogin(String clientId) {
        return AccountSdkLoginConnectUtil.isValid(AccountSdkLoginInfoUtil.getLoginInfo(clientId));
    }

    /** The access token of the client's stored login, "" when there is none. */
    public static String getAccessToken(String clientId) {
        AccountSdkLoginConnectBean login = AccountSdkLoginInfoUtil.getLoginInfo(clientId);
        return login == null || login.getAccess_token() == null ? "" : login.getAccess_token();
    }

    public static void clearUserHistory() {
        AccountSdkUserHistoryUtil.clear();
    }
}
