package com.renvozo.libmtsns.framwork;

import android.content.Intent;

/**
 * Hands a share screen's activity result (an app or sign-in page coming back) to the platforms (see
 * PlatformManager).
 */
public final class SnsShareManager {

    private SnsShareManager() {
    }

    public static void ssoAuthorizeCallBack(int requestCode, int resultCode, Intent data) {
        PlatformManager.onActivityResult(requestCode, resultCode, data);
    }
}
