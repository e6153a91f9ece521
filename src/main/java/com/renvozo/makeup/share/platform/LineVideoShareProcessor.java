package com.renvozo.makeup.share.platform;

import android.app.Activity;
import android.support.annotation.NonNull;

/**
 * Hands the video to the LINE app through shareVideoToPackage.
 */
public class LineVideoShareProcessor extends ShareHandler {

    @Override
    protected boolean shouldNotifyStart() {
        return false;
    }

    @Override
    protected void doShare(Activity activity, @NonNull ShareParams params) {
        shareVideoToPackage(activity, params, "jp.naver.line.android");
    }
}
