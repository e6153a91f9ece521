package com.renvozo.libmtsns.SinaWeibo.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvozo.libmtsns.framwork.util.SharedPrefsUtil;

/**
 * The Weibo session that signing in keeps: access and refresh tokens.
 */
public final class SinaWeiboUserStore {
    private static final String NAME = "com_weibo_sdk_android";

    private SinaWeiboUserStore() {
    }

    private static SharedPreferences prefs(Context context) {
        return SharedPrefsUtil.getSharedPreferences(context, NAME, Context.MODE_PRIVATE);
    }

    /** "" when none is kept. */
    public static String getAccessToken(Context context) {
        return prefs(context).getString("access_token", "");
    }

    /** "" when none is kept. */
    public static String getRefreshToken(Context context) {
        return prefs(context).getString("refresh_token", "");
    }
}
