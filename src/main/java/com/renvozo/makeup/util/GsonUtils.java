/*
 * Wraps one shared Gson instance for converting objects to and from JSON.
 */
package com.renvozo.makeup.util;

import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;

public final class GsonUtils {
    private static Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return GSON.fromJson(json, classOfT);
    }

    public static String toJson(Object src) {
        return GSON.toJson(src);
    }

    public static <T> ArrayList<T> fromJsonList(String json, Class<T> classOfT) {
        // The runtime type ArrayList<classOfT> lets Gson build elements of classOfT instead of
        // generic maps; the null owner marks a top-level type.
        ParameterizedType objectType = $Gson$Types.newParameterizedTypeWithOwner(null,
                ArrayList.class, classOfT);
        return GSON.fromJson(json, objectType);
    }
}
