package com.renvozo.makeup.share.platform;

import android.app.Activity;
import android.provider.Telephony;
import android.support.annotation.NonNull;
import android.text.TextUtils;

/**
 * Hands the image to the phone's default messaging app.
 */
public class MessageShareProcessor extends ShareHandler {

    @Override
    protected boolean shouldNotifyStart() {
        return false;
    }

    @Override
    protected void doShare(Activity activity, @NonNull ShareParams params) {
        String smsPackage = Telephony.Sms.getDefaultSmsPackage(activity);
        if (TextUtils.isEmpty(smsPackage)) {
            showUninstallMessage();
        } else {
            shareImageToPackage(activity, params, smsPackage);
        }
    }
}
