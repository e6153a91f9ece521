/*
 * Shares a video to one fixed app package. validate replaces the base parameter checks with an
 * installed-app check that shows the uninstall dialog on failure. doShare hands off to
 * shareVideoToPackage with the same package string, which makes that helper pick its
 * package-specific default text.
 */
package com.renvozo.makeup.share.platform;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.renvozo.makeup.util.AppUtils;

public class FacebookShare extends ShareHandler {

    private static final String TAG = "Debug_" + FacebookShare.class.getSimpleName();

    @Override
    protected boolean shouldNotifyStart() {
        return false;
    }

    @Override
    protected boolean validate(Activity activity, @NonNull ShareParams shareParams) {
        boolean ret = true;
        if (!AppUtils.isPackageInstalled("com.facebook.katana")) {
            showUninstallMessage();
            ret = false;
        }
        return ret;
    }

    @Override
    protected void doShare(Activity activity, @NonNull ShareParams shareParams) {
        shareVideoToPackage(activity, shareParams, "com.facebook.katana");
    }
}
