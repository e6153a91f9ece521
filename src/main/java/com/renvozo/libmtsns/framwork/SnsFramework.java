package com.renvozo.libmtsns.framwork;

import android.app.Activity;
import android.content.Intent;

import com.renvozo.libmtsns.framwork.i.BasePlatform;

/**
 * The platforms (see PlatformManager) as the account SDK's sign-in page reaches them.
 */
public final class SnsFramework {

    private SnsFramework() {
    }

    public static void init(Activity activity) {
        PlatformManager.init(activity);
    }

    public static <T extends BasePlatform> T getPlatform(Activity activity, Class<T> platformClass) {
        return PlatformManager.getPlatform(activity, platformClass);
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data) {
        PlatformManager.onActivityResult(requestCode, resultCode, data);
    }
}
