package com.renvozo.library.optimus.apm.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * The network operator's name, or the default when there is none.
 */
public final class CarrierInfo {

    private CarrierInfo() {
    }

    public static String getCarrier(Context context, String defaultValue) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return TextUtils.isEmpty(name) ? defaultValue : name;
    }
}
