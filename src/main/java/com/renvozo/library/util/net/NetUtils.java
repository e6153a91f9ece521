package com.renvozo.library.util.net;

import android.content.Context;

/**
 * Short names for the checks of {@link NetworkUtils}.
 */
public class NetUtils {

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    public static boolean isWifi(Context context) {
        return NetworkUtils.isWifi(context);
    }
}
