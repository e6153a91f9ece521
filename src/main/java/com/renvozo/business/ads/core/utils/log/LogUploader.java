package com.renvozo.business.ads.core.utils.log;

import android.content.Context;

/**
 * Uploads the debug log when the user confirms the ten-tap dialog of AdImageVIew / AdTextView.
 * The app's log uploader does the work: it sends the app log (optimus dir) as app feedback.
 */
public final class LogUploader {

    private LogUploader() {
    }

    public static void upload(Context context) {
        com.renvozo.makeup.log.LogUploader.uploadFeedback(com.renvozo.makeup.log.LogUploader.OPTIMUS_DIR);
    }
}
