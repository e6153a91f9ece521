package com.renvozo.libmtsns.Weixin.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvozo.libmtsns.framwork.util.SharedPrefsUtil;

/**
 * The WeChat sign-in: the token the account server is given (the code WeChat's authorization
 * answered with).
 */
public final class WeixinUserStore {
    private static final String NAME = "com_weixin_sdk_android";

    private WeixinUserStore() {
    }

    private static SharedPreferences prefs(Context context) {
        return SharedPrefsUtil.getSharedPreferences(context, NAME, Context.MODE_PRIVATE);
    }

    public static void saveAccessToken(Context context, String token) {
        prefs(context).edit().putString("access_token", token).commit();
    }

    /** "" when none is kept. */
    public static String getAccessToken(Context context) {
        return prefs(context).getString("access_token", "");
    }
}
