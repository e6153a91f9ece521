package com.renvozo.library.account.util;

import android.util.Log;

/**
 * Log of the account pages, under the tag "AccountSdk".
 */
public final class AccountSdkLog {
    private static final String TAG = "AccountSdk";

    private AccountSdkLog() {
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        debug(msg);
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
