/*
 * Shares a local image, with optional text, through the PlatformTwitterSSOShare object that a_2.a
 * returns for the Activity, and registers a listener for its status. Only the not-installed code
 * leads to a user-facing action, the uninstall dialog; the launch code is only logged and every
 * other code is ignored. notifyFinish is never called and shouldNotifyStart is false, so a
 * ShareCallback gets no events from this handler.
 */
package com.renvozo.makeup.share.platform;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renvozo.libmtsns.Twitter.PlatformTwitterSSOShare;
import com.renvozo.libmtsns.framwork.b.b_2;
import com.renvozo.libmtsns.framwork.i.d;
import com.renvozo.libmtsns.framwork.i.e;
import com.renvozo.library.util.Debug.Debug;

public class TwitterShare extends ShareHandler {
    private static final String TAG = "Debug_" + TwitterShare.class.getSimpleName();

    private e listener = new ShareStatusListener() {
        @Override
        public void handleStatus(d platform, int actionType, b_2 resultMsg,
                                 @NonNull Object... objects) {
            switch (resultMsg.b()) {
                case -1006: // 未安装
                    showUninstallMessage();
                    break;
                case -1001: // 调起成功
                    Debug.c(TAG, "成功调起twitter，会有Direct Message和Tweet供选择，没法准确统计");
                    break;
                default:
                    break;

            }
        }
    };

    @Override
    protected boolean shouldNotifyStart() {
        return false;
    }

    @Override
    protected void doShare(Activity activity, @NonNull ShareParams shareParams) {
        d twitter = com.renvozo.libmtsns.framwork.a_2.a(activity, PlatformTwitterSSOShare.class);
        twitter.a(listener);
        PlatformTwitterSSOShare.a_2 photos = new PlatformTwitterSSOShare.a_2<>();
        photos.k = shareParams.getLocalImagePath();
        // Empty share content leaves the field at its default rather than setting an empty string.
        if (!TextUtils.isEmpty(shareParams.getShareContent())) {
            photos.l = shareParams.getShareContent();
        }
        photos.b = false;

        twitter.b(photos);
    }
}
