package com.renvozo.makeup.push.token;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.pushkit.sdk.MeituPush;

/**
 * Keeps the push client id (the device's push token) the app registered with its server, the last
 * id the push service handed out, and the language/version prefix it was registered under.
 */
public class PushTokenStore {

    private static final String PREFS = "push_token";
    private static final String KEY_CLIENT_ID = "client_id";
    private static final String KEY_RECEIVED_CLIENT_ID = "received_client_id";
    private static final String KEY_PREFIX = "key_prefix";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The device's push token: the registered client id, else the one the push service holds. */
    public static String getToken(Context context) {
        String token = getClientId(context);
        if (TextUtils.isEmpty(token)) {
            token = MeituPush.getCID(context);
        }
        return token;
    }

    public static String getPushToken(Context context) {
        return getToken(context);
    }

    public static String getClientId(Context context) {
        return prefs(context).getString(KEY_CLIENT_ID, "");
    }

    public static void setClientId(Context context, String clientId) {
        prefs(context).edit().putString(KEY_CLIENT_ID, clientId).apply();
    }

    public static String getReceivedClientId(Context context) {
        return prefs(context).getString(KEY_RECEIVED_CLIENT_ID, null);
    }

    public static void setReceivedClientId(Context context, String clientId) {
        prefs(context).edit().putString(KEY_RECEIVED_CLIENT_ID, clientId).apply();
    }

    public static String getKeyPrefix() {
        return prefs(BaseApplication.getCurrentApplication()).getString(KEY_PREFIX, "");
    }

    public static void setKeyPrefix(String prefix) {
        prefs(BaseApplication.getCurrentApplication()).edit().putString(KEY_PREFIX, prefix).apply();
    }
}
