package com.renvozo.libmtsns.framwork.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class SharedPrefsUtil {

    private SharedPrefsUtil() {
    }

    /** The named preferences; every mode is opened private. */
    public static SharedPreferences getSharedPreferences(Context context, String name, int mode) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
