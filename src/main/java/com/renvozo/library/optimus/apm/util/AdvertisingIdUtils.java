package com.renvozo.library.optimus.apm.util;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * The Google advertising id, or null when Play services can't give one. Must not run on the main
 * thread.
 */
public final class AdvertisingIdUtils {

    private AdvertisingIdUtils() {
    }

    public static String getAdvertisingId(Context context) {
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            return info == null ? null : info.getId();
        } catch (Throwable e) {
            return null;
        }
    }
}
