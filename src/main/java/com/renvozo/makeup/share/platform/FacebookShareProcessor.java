package com.renvozo.makeup.share.platform;

import android.app.Activity;
import android.support.annotation.NonNull;

/**
 * Hands the image to the Facebook app through shareImageToPackage.
 */
public class FacebookShareProcessor extends ShareHandler {

    @Override
    protected boolean shouldNotifyStart() {
        return false;
    }

    @Override
    protected void doShare(Activity activity, @NonNull ShareParams params) {
        shareImageToPackage(activity, params, "com.facebook.katana");
    }
}
