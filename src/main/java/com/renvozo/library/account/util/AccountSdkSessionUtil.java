package com.renvozo.library.account.util;

/**
 * The logged-in session of this app's client.
 */
public final class AccountSdkSessionUtil {

    private AccountSdkSessionUtil() {
    }

    /** Forgets the login of this app's client. */
    public static void clearSession() {
        AccountSdkLoginInfoUtil.clearLoginInfo(AccountSdk.getClientId());
    }
}
