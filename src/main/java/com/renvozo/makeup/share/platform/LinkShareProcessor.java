package com.renvozo.makeup.share.platform;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renvozo.makeup.R;
import com.renvozo.makeupcore.widget.toast.ToastHelper;

/**
 * Copies the shared link to the clipboard.
 */
public class LinkShareProcessor extends ShareHandler {

    @Override
    protected boolean shouldNotifyStart() {
        return false;
    }

    @Override
    protected boolean validate(Activity activity, @NonNull ShareParams shareParams) {
        return !TextUtils.isEmpty(shareParams.getLinkUrl());
    }

    @Override
    protected void doShare(Activity activity, @NonNull ShareParams params) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(params.getShareTitle(), params.getLinkUrl()));
        ToastHelper.show(activity.getString(R.string.share_link_copied));
        notifyFinish(true);
    }
}
