package com.renvozo.makeup.share.platform;

import android.app.Activity;
import android.support.annotation.NonNull;

/**
 * Hands the image to the KakaoStory app through shareImageToPackage.
 */
public class KakaostoryShareProcessor extends ShareHandler {

    @Override
    protected boolean shouldNotifyStart() {
        return false;
    }

    @Override
    protected void doShare(Activity activity, @NonNull ShareParams params) {
        shareImageToPackage(activity, params, "com.kakao.story");
    }
}
