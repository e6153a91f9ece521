package com.renvozo.libmtsns.Renren.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.renvozo.libmtsns.Renren.base.RenrenAlbum;
import com.renvozo.libmtsns.framwork.util.SharedPrefsUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The Renren session (access token, uid, user name) and the cached album list, with the times
 * they were fetched (refresh intervals in seconds).
 */
public final class RenrenPrefs {
    private static final String NAME = "com_renren_sdk_android";

    private RenrenPrefs() {
    }

    private static SharedPreferences prefs(Context context) {
        return SharedPrefsUtil.getSharedPreferences(context, NAME, Context.MODE_PRIVATE);
    }

    public static void saveAccessToken(Context context, String token) {
        prefs(context).edit().putString("access_token", token).commit();
    }

    public static String getAccessToken(Context context) {
        return prefs(context).getString("access_token", "");
    }

    public static boolean isLoggedIn(Context context) {
        return !TextUtils.isEmpty(getAccessToken(context));
    }

    public static void clearSession(Context context) {
        prefs(context).edit().clear().commit();
    }

    public static void saveUid(Context context, String uid) {
        prefs(context).edit().putString("uid", uid).commit();
    }

    public static String getUid(Context context) {
        return prefs(context).getString("uid", "");
    }

    public static void saveUserName(Context context, String userName) {
        prefs(context).edit().putString("user_name", userName).putLong("user_time", System.currentTimeMillis()).commit();
    }

    public static String getUserName(Context context) {
        return prefs(context).getString("user_name", "");
    }

    public static boolean shouldRefreshUserInfo(Context context, long intervalSeconds) {
        return isDue(prefs(context).getLong("user_time", 0), intervalSeconds);
    }

    public static void saveAlbumInfo(Context context, String response) {
        prefs(context).edit().putString("albums", response).putLong("album_time", System.currentTimeMillis()).commit();
    }

    public static List<RenrenAlbum> getAlbumList(Context context) {
        String albums = prefs(context).getString("albums", null);
        return albums == null ? null : parseAlbumList(context, albums);
    }

    public static boolean shouldRefreshAlbumInfo(Context context, long intervalSeconds) {
        return isDue(prefs(context).getLong("album_time", 0), intervalSeconds);
    }

    /** The albums of a photos.getAlbums answer (a JSON array), or null when it is not one. */
    public static List<RenrenAlbum> parseAlbumList(Context context, String response) {
        try {
            JSONArray array = new JSONArray(response);
            List<RenrenAlbum> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                RenrenAlbum album = new RenrenAlbum();
                album.aid = item.optLong("aid");
                album.name = item.optString("name");
                album.size = item.optInt("size");
                album.url = item.optString("url");
                list.add(album);
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean isDue(long lastTime, long intervalSeconds) {
        long now = System.currentTimeMillis();
        return lastTime == 0 || now < lastTime || now - lastTime > intervalSeconds * 1000;
    }
}
