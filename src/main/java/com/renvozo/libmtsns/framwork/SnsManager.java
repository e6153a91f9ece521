package com.renvozo.libmtsns.framwork;

import android.app.Activity;
import android.content.Intent;

import com.renvozo.libmtsns.framwork.i.BasePlatform;

/**
 * The platforms (see PlatformManager) as the account and share screens reach them.
 */
public final class SnsManager {

    private SnsManager() {
    }

    public static <T extends BasePlatform> T getPlatform(Activity activity, Class<T> platformClass) {
        return PlatformManager.getPlatform(activity, platformClass);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        PlatformManager.onActivityResult(requestCode, resultCode, data);
    }

    public static void release(boolean clearListeners, boolean dropPlatforms) {
        PlatformManager.release(clearListeners, dropPlatforms);
    }
}
