package com.renvozo.library.account.event;

import com.renvozo.library.account.bean.AccountSdkLoginConnectBean;

/**
 * The web page refreshed the access token.
 */
public class AccountSdkRefreshTokenEvent {
    private final AccountSdkLoginConnectBean loginConnectBean;

    public AccountSdkRefreshTokenEvent(AccountSdkLoginConnectBean loginConnectBean) {
        this.loginConnectBean = loginConnectBean;
    }

    public AccountSdkLoginConnectBean getLoginConnectBean() {
        return loginConnectBean;
    }
}
