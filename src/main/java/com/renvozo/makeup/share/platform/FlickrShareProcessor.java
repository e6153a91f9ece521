package com.renvozo.makeup.share.platform;

import android.app.Activity;
import android.support.annotation.NonNull;

/**
 * Hands the image to the Flickr app through shareImageToPackage.
 */
public class FlickrShareProcessor extends ShareHandler {

    @Override
    protected boolean shouldNotifyStart() {
        return false;
    }

    @Override
    protected void doShare(Activity activity, @NonNull ShareParams params) {
        shareImageToPackage(activity, params, "com.yahoo.mobile.client.android.flickr");
    }
}
