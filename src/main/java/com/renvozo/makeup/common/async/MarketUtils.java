package com.renvozo.makeup.common.async;

import android.content.Intent;
import android.net.Uri;

/**
 * Opening an app's page in the app market.
 */
public class MarketUtils {

    public static Intent getMarketIntent(String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
