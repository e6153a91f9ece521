package com.renvozo.makeup.share.platform;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;

import com.renvozo.makeup.share.activity.ShareInstagramActivity;

/**
 * Instagram takes square pictures: a square one goes to the Instagram app, any other is first
 * cropped on ShareInstagramActivity, which shares the square it makes through this processor.
 */
public class InstagramShareProcessor extends ShareHandler {

    private static final String INSTAGRAM_PACKAGE = "com.instagram.android";

    @Override
    protected boolean shouldNotifyStart() {
        return false;
    }

    private static boolean isSquare(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 && options.outWidth == options.outHeight;
    }

    @Override
    protected void doShare(Activity activity, @NonNull ShareParams params) {
        if (isSquare(params.getLocalImagePath())) {
            shareImageToPackage(activity, params, INSTAGRAM_PACKAGE);
        } else {
            Intent intent = new Intent(activity, ShareInstagramActivity.class);
            intent.putExtra("EXTRA_SHARE_CONTENT", params.getShareContent());
            intent.putExtra("EXTRA_SHARE_PATH", params.getLocalImagePath());
            intent.putExtra("EXTRA_SHARE_FROM_MODULE", getModule());
            activity.startActivity(intent);
        }
    }
}
