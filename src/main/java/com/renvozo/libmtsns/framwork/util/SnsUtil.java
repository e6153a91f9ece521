package com.renvozo.libmtsns.framwork.util;

import android.content.Context;

/**
 * Whether an SNS app is on the device (see ShareUtil).
 */
public final class SnsUtil {

    private SnsUtil() {
    }

    /** 1 installed and enabled, -1 installed but disabled, 0 not installed. */
    public static int getAppInstallState(Context context, String packageName) {
        return ShareUtil.getAppInstallState(context, packageName);
    }
}
