package com.renvozo.library.account.util;

import android.content.SharedPreferences;

import com.renvozo.library.application.BaseApplication;

/**
 * The private preferences the account pages keep their state in.
 */
final class AccountSdkPrefs {

    private AccountSdkPrefs() {
    }

    static SharedPreferences get() {
        return BaseApplication.getCurrentApplication().getSharedPreferences("account_sdk", 0);
    }
}
