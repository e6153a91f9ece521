package com.renvozo.libmtsns.framwork;

import android.app.Activity;

import com.renvozo.libmtsns.framwork.i.BasePlatform;

/**
 * The platform of a class for an activity (see PlatformManager).
 */
public final class PlatformFactory {

    private PlatformFactory() {
    }

    public static <T extends BasePlatform> T getPlatform(Activity activity, Class<T> platformClass) {
        return PlatformManager.getPlatform(activity, platformClass);
    }
}
