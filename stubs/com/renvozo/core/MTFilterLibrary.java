// Stand-in for the native filter library's loader (com.renvozo.core.MTFilterLibrary). There is no
// native library here; it only records that it was initialised with a context.
package com.renvozo.core;

import android.content.Context;

public class MTFilterLibrary {

    private static volatile Context context;

    public static void ndkInit(Context appContext) {
        context = appContext != null ? appContext.getApplicationContext() : null;
    }

    public static boolean isInitialized() {
        return context != null;
    }
}
