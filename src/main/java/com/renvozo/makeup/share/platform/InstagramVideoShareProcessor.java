package com.renvozo.makeup.share.platform;

import android.app.Activity;
import android.support.annotation.NonNull;

/**
 * Hands the video to the Instagram app through shareVideoToPackage.
 */
public class InstagramVideoShareProcessor extends ShareHandler {

    @Override
    protected boolean shouldNotifyStart() {
        return false;
    }

    @Override
    protected void doShare(Activity activity, @NonNull ShareParams params) {
        shareVideoToPackage(activity, params, "com.instagram.android");
    }
}
