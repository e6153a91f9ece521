package com.renvozo.library.util.e;

import android.content.Context;

import com.renvozo.library.util.net.NetworkUtils;

/**
 * Network checks under their short names; the work is {@link NetworkUtils}'.
 */
public class a_2 {

    /** A network is available and connected. */
    public static boolean a(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    /** The active network is connected. */
    public static boolean d(Context context) {
        return NetworkUtils.isConnected(context);
    }
}
