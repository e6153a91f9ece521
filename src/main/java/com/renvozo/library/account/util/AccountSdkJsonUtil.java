package com.renvozo.library.account.util;

import com.google.gson.Gson;

public final class AccountSdkJsonUtil {
    private static final Gson GSON = new Gson();

    private AccountSdkJsonUtil() {
    }

    /** null when the text isn't JSON of that shape. */
    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            AccountSdkLog.error("fromJson: " + e.getMessage());
            return null;
        }
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
