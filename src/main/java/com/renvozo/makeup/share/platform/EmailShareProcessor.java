package com.renvozo.makeup.share.platform;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.renvozo.makeup.R;

import java.io.File;

/**
 * Opens a mail app with the share text and the image attached.
 */
public class EmailShareProcessor extends ShareHandler {

    @Override
    protected boolean shouldNotifyStart() {
        return false;
    }

    @Override
    protected void doShare(Activity activity, @NonNull ShareParams params) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_SUBJECT, params.getShareTitle());
        String text = params.getShareContent();
        if (!TextUtils.isEmpty(params.getLinkUrl())) {
            text = TextUtils.isEmpty(text) ? params.getLinkUrl() : text + " " + params.getLinkUrl();
        }
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (!TextUtils.isEmpty(params.getLocalImagePath())) {
            File file = new File(params.getLocalImagePath());
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(activity, "com.renvozo.makeup.ownfileprovider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        }
        try {
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_email)));
        } catch (Exception e) {
            showUninstallMessage();
        }
    }
}
