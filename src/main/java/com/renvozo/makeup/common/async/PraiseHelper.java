package com.renvozo.makeup.common.async;

import android.app.Activity;

import com.renvozo.library.util.app.PackageUtils;
import com.renvozo.makeup.R;
import com.renvozo.makeup.util.AppUtils;

/**
 * Sends the user to rate the app: its page in the Play Store, or the store's web page.
 */
public class PraiseHelper {

    public static void openMarket(Activity activity) {
        AppUtils.openMarket(activity, activity.getString(R.string.google_update_url), PackageUtils.getPackageName());
    }
}
