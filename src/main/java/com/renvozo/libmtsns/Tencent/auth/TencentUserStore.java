package com.renvozo.libmtsns.Tencent.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvozo.libmtsns.framwork.util.SharedPrefsUtil;

/**
 * The QQ session that signing in keeps: access token and its lifetime (seconds).
 */
public final class TencentUserStore {
    private static final String NAME = "com_tencent_sdk_android";

    private TencentUserStore() {
    }

    private static SharedPreferences prefs(Context context) {
        return SharedPrefsUtil.getSharedPreferences(context, NAME, Context.MODE_PRIVATE);
    }

    /** "" when none is kept. */
    public static String getAccessToken(Context context) {
        return prefs(context).getString("access_token", "");
    }

    /** "" when none is kept. */
    public static String getExpiresIn(Context context) {
        return prefs(context).getString("expires_in", "");
    }
}
