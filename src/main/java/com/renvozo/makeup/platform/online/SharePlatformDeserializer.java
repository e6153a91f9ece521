package com.renvozo.makeup.platform.online;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.bean.DaoManager;
import com.renvozo.makeup.bean.SharePlatformBean;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Parses the share platform list of the server and keeps it in the database, where
 * DaoManager.getDefaultShareData reads it when the server can't be reached.
 */
public class SharePlatformDeserializer implements JsonDeserializer<ShareOnlineBean> {

    private static final String TAG = SharePlatformDeserializer.class.getSimpleName();

    @Override
    public ShareOnlineBean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json == null || TextUtils.isEmpty(json.toString()) || !(json.isJsonArray() || json.isJsonObject())) {
            throw new JsonParseException("can not parse a ShareOnlineBean object");
        }
        ShareOnlineBean bean = new ShareOnlineBean();
        try {
            JsonElement list = json.isJsonObject() ? json.getAsJsonObject().get("data") : json;
            if (list != null && list.isJsonArray()) {
                List<SharePlatformBean> platforms = new Gson().fromJson(list, new TypeToken<List<SharePlatformBean>>() {
                }.getType());
                bean.setData(platforms);
                // The stored list always mirrors the latest answer.
                DaoManager.clearSharePlatformBeans();
                DaoManager.insertSharePlatformBeans(platforms);
            }
        } catch (JsonSyntaxException e) {
            Debug.d(TAG, e);
        }
        return bean;
    }
}
