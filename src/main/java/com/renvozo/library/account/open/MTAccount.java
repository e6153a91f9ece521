package com.renvozo.library.account.open;

import com.renvozo.library.account.bean.AccountSdkLoginConnectBean;
import com.renvozo.library.account.util.AccountSdk;
import com.renvozo.library.account.util.AccountSdkLoginInfoUtil;

/**
 * The logged-in account of this app's client.
 */
public final class MTAccount {

    private MTAccount() {
    }

    /** The user id of the login, or null when nobody is logged in. */
    public static String getUserId() {
        AccountSdkLoginConnectBean login = AccountSdkLoginInfoUtil.getLoginInfo(AccountSdk.getClientId());
        return login == null ? null : login.getId_ex();
    }
}
