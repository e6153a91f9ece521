/*
 * Stores Facebook login data in one SharedPreferences file opened with MODE_APPEND: the access
 * token, the user name, the raw user-info JSON and the time that JSON was saved. saveUserInfo
 * writes the JSON and a millisecond timestamp in one commit. needsUserInfoUpdate compares that
 * timestamp with a due time given in seconds. getUserInfo reads the JSON back and passes it to
 * parseUserInfo, which builds a FacebookUser or returns null. clearPrefs empties the whole file at
 * once.
 */
package com.renvozo.libmtsns.Facebook.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.renvozo.libmtsns.Facebook.model.FacebookUser;
import com.renvozo.libmtsns.framwork.util.SNSLog;
import com.renvozo.libmtsns.framwork.util.SharedPrefsUtil;

import org.json.JSONObject;

public class FacebookUserStore {

    private static final String PREF_ACCESSTOKEN_KEY = "access_token";
    private static final String PREF_FACEBOOK_USERNAME = "userName";

    /**
     * Every method opens this same preferences file, so clearPrefs removes the token, the user
     * name and the cached info together.
     */
    private static final String PREF_NAME = "com_facebook_sdk_android";
    //用户信息
    private static final String PREF_USERINFO_KEY = "USERINFO";
    /**
     * Holds System.currentTimeMillis() from saveUserInfo; when the key is absent,
     * needsUserInfoUpdate reads it as 0.
     */
    private static final String PREF_USERINFO_UPDATE_TIME = "USERINFO_UPDATE_TIME";

    /**
     * 解析Facebook用户信息
     *
     * @param info 用户信息JSON
     */
    public static FacebookUser parseUserInfo(String info) {
        // Null or empty input returns null before any JSON parsing.
        if (TextUtils.isEmpty(info))
            return null;

        FacebookUser facebookUser = new FacebookUser();
        try {
            JSONObject jsonObject = new JSONObject(info);
            // getString throws when id or name is absent; the catch then turns the whole result
            // into null.
            facebookUser.id = jsonObject.getString("id");
            facebookUser.name = jsonObject.getString("name");
            String s = null;
            s = jsonObject.optString("gender", null);
            if (!TextUtils.isEmpty(s)) {
                // Only the exact value "male" maps to "1"; any other non-empty value maps to "2",
                // and a missing gender defaults to "1".
                facebookUser.gender = s.equals("male") ? "1" : "2";
            } else {
                facebookUser.gender = "1";
            }
            facebookUser.link = jsonObject.optString("link");
            String locationstr = jsonObject.optString("location", null);
            if (!TextUtils.isEmpty(locationstr)) {
                // The location value is read as text and parsed again as an object; a location
                // without an id throws and nulls the whole user.
                JSONObject location = new JSONObject(locationstr);
                facebookUser.locationId = location.getString("id");
                s = location.getString("name");
                if (!TextUtils.isEmpty(s)) {
                    // For example, "Paris, France" gives city "Paris" and country "France"; a name
                    // with no ", " sets only the city.
                    String[] county = s.split(", ");
                    if (county != null && county.length > 0) {
                        facebookUser.city = county[0];
                        if (county.length > 1)
                            facebookUser.country = county[1];
                    }
                }
            }
        } catch (Exception e) {
            SNSLog.d(e.toString());
            // Any parse failure discards fields already filled and yields null.
            facebookUser = null;
        }
        return facebookUser;
    }

    public static void clearPrefs(Context context) {

        if (context == null) {
            return;
        }
        SharedPrefsUtil.getSharedPreferences(context, PREF_NAME, Context.MODE_APPEND).edit().clear().commit();
    }

    public static void saveAccessToken(Context context, String token) {
        // A null context or token does nothing, so any stored token is kept.
        if (context != null && token != null) {
            SharedPreferences.Editor edit = SharedPrefsUtil.getSharedPreferences(context, PREF_NAME, Context.MODE_APPEND).edit();
            edit.putString(PREF_ACCESSTOKEN_KEY, token);
            edit.commit();
        }
    }

    public static boolean needsUserInfoUpdate(Context context, long dueTime) {
        SharedPreferences sharedPreferences = SharedPrefsUtil.getSharedPreferences(context, PREF_NAME, Context.MODE_APPEND);
        long lastTime = sharedPreferences.getLong(PREF_USERINFO_UPDATE_TIME, 0L);
        boolean result = true;
        long now = System.currentTimeMillis();
        // 当前时间早于上次更新时间时，重置更新时间
        if (now - lastTime < 0L) {
            sharedPreferences.edit().putLong(PREF_USERINFO_UPDATE_TIME, System.currentTimeMillis()).commit();
        } else result = now - lastTime > dueTime * 1000;
        return result;
    }

    public static String getAccessToken(Context context) {
        SharedPreferences sharedpreferences = SharedPrefsUtil.getSharedPreferences(context, PREF_NAME, Context.MODE_APPEND);
        // Returns an empty string, not null, when no token is stored.
        return sharedpreferences.getString(PREF_ACCESSTOKEN_KEY, "");
    }

    public static void saveUserName(Context context, String userName) {
        SharedPreferences.Editor edit = SharedPrefsUtil.getSharedPreferences(context, PREF_NAME, Context.MODE_APPEND).edit();
        edit.putString(PREF_FACEBOOK_USERNAME, userName);
        edit.commit();
    }

    public static String getUserName(Context context) {
        SharedPreferences sharedpreferences = SharedPrefsUtil.getSharedPreferences(context, PREF_NAME, Context.MODE_APPEND);
        return sharedpreferences.getString(PREF_FACEBOOK_USERNAME, "");
    }

    public static boolean saveUserInfo(Context context, String content) {
        SharedPreferences.Editor editor = SharedPrefsUtil.getSharedPreferences(context, PREF_NAME, Context.MODE_APPEND).edit();
        editor.putString(PREF_USERINFO_KEY, content);
        // The timestamp is committed together with the content, so each save restarts the
        // freshness window.
        editor.putLong(PREF_USERINFO_UPDATE_TIME, System.currentTimeMillis());
        return editor.commit();
    }

    public static FacebookUser getUserInfo(Context context) {
        SharedPreferences localSharedPreferences = SharedPrefsUtil.getSharedPreferences(context, PREF_NAME, Context.MODE_APPEND);
        String info = null;
        info = localSharedPreferences.getString(PREF_USERINFO_KEY, null);
        FacebookUser user = null;
        // A missing or empty cache returns null without calling parseUserInfo.
        if (!TextUtils.isEmpty(info)) {
            user = parseUserInfo(info);
        }
        return user;
    }
}
