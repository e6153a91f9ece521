// Stand-in for the adx ad SDK's helpers (an ad network SDK, outside code): the SDK's own "rate this
// app" prompt is not available, so the request is only counted and nothing is shown.
package com.appsflyer.adx.custom;

import android.app.Activity;

public final class Util {

    private static int rateRequests;

    private Util() {
    }

    public static synchronized void rateDialog(Activity activity) {
        rateRequests++;
    }
}
