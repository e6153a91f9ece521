/*
 * Sends the local image straight to the Snapchat app through the base class's package share, and
 * returns false from shouldNotifyStart.
 */
package com.renvozo.makeup.share.platform;

import android.app.Activity;
import android.support.annotation.NonNull;

public class SnapchatShare extends ShareHandler{

    @Override
    protected boolean shouldNotifyStart() {
        return false;
    }

    @Override
    protected void doShare(Activity activity, @NonNull ShareParams params) {
        shareImageToPackage(activity, params, "com.snapchat.android");
    }
}
