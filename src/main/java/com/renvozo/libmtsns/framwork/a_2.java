package com.renvozo.libmtsns.framwork;

import android.app.Activity;

import com.renvozo.libmtsns.framwork.i.d;

/**
 * The share platform of a class for an activity (see PlatformManager).
 */
public final class a_2 {

    private a_2() {
    }

    public static <T extends d> T a(Activity activity, Class<T> platformClass) {
        return PlatformManager.getPlatform(activity, platformClass);
    }
}
