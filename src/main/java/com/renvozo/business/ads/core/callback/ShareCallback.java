/*
 * Declares hooks through which an implementer receives share-related events, each with the Context
 * that raised it, along with the Intent, ShareInfo or activity-result codes that belong to that
 * event.
 */
package com.renvozo.business.ads.core.callback;

import android.content.Context;
import android.content.Intent;

import com.renvozo.business.ads.core.data.bean.ShareInfo;

/**
 * 分享回调
 *
 */
public interface ShareCallback {
    void onNewIntent(final Context context, final Intent intent);

    void onShareIntent(final Context context, final Intent intent);

    void onShare(final Context context);

    void onShareInfo(final Context context, final ShareInfo shareInfo);

    void onActivityResult(final Context context, final int requestCode, final int resultCode, final Intent data);
}
