package com.renvozo.libmtsns.framwork;

import android.content.Intent;

/**
 * Hands a screen's activity result to the platforms (see PlatformManager).
 */
public final class SnsResultDispatcher {

    private SnsResultDispatcher() {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        PlatformManager.onActivityResult(requestCode, resultCode, data);
    }
}
