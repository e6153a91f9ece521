/*
 * Adds a named parameter to an HttpRequest only when its value is non-null; a null value leaves
 * the request unchanged, while an empty string is still added.
 */
package com.renvozo.library.optimus.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renvozo.net.http.HttpRequest;

/**
 * 仅在值不为null时放入参数
 */
public class NullSafePutUtil {

    public static void putIfNotNull(@NonNull HttpRequest request, @NonNull String name, @Nullable String value) {
        if (value != null) {
            request.put(name, value);
        }
    }
}
