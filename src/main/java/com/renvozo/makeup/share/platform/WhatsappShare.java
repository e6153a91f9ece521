/*
 * Shares a local image, with optional text, through the object returned for PlatformWhatsapp. Its
 * listener shows the uninstall dialog on the not-installed code, logs the launch code and ignores
 * the rest. Neither notifyStart nor notifyFinish is ever reached, so a ShareCallback set on this
 * handler receives nothing.
 */
package com.renvozo.makeup.share.platform;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renvozo.libmtsns.Whatsapp.PlatformWhatsapp;
import com.renvozo.libmtsns.framwork.b.b_2;
import com.renvozo.libmtsns.framwork.i.d;
import com.renvozo.libmtsns.framwork.i.e;
import com.renvozo.library.util.Debug.Debug;

public class WhatsappShare extends ShareHandler {

    private static final String TAG = "Debug_" + WhatsappShare.class.getSimpleName();

    private e listener = new ShareStatusListener() {
        @Override
        public void handleStatus(d platform, int actionType, b_2 resultMsg,
                                 @NonNull Object... objects) {
            switch (resultMsg.b()) {
                case -1006: // 未安装
                    Debug.c(TAG, ">>>uninstall whatsapp");
                    showUninstallMessage();
                    break;
                case -1001: // 调起成功
                    Debug.c(TAG, "成功调起whatsapp");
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
        d whatsapp = com.renvozo.libmtsns.framwork.a_2.a(activity, PlatformWhatsapp.class);
        whatsapp.a(listener);
        PlatformWhatsapp.a_2 photos = new PlatformWhatsapp.a_2();
        photos.b = false;
        // The image path is copied as is and can be empty, because the base validate also passes
        // when only linkUrl is set. Empty share content is skipped.
        photos.k = shareParams.getLocalImagePath();
        if (!TextUtils.isEmpty(shareParams.getShareContent())) {
            photos.l = shareParams.getShareContent();
        }
        whatsapp.b(photos);
    }

}
