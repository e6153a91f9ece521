// Stand-in for the adx ad SDK's entry point (an ad network SDK, outside code): init keeps the
// app context it is given and loads no ads.
package com.appsflyer.adx.sdk;

import android.content.Context;

public final class SDK {

    private static volatile Context appContext;

    private SDK() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
