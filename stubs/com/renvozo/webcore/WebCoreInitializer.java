// Stand-in for the in-house web core switch (com.renvozo.webcore, outside code not available here): with no X5 core
// on this host, every web view runs on the system core.
package com.renvozo.webcore;

import android.content.Context;

public final class WebCoreInitializer {
    private static volatile MTWebConst.WebType webType;

    private WebCoreInitializer() {
    }

    /** Prepares the web core; only the system core exists here. */
    public static void init(Context context, InitCallback callback) {
        webType = MTWebConst.WebType.SYSTEM;
        if (callback != null) {
            callback.onInitFinished(webType);
        }
    }

    /** Uses the asked-for core when it exists, else the system core. */
    public static void init(Context context, MTWebConst.WebType type) {
        webType = MTWebConst.WebType.SYSTEM;
    }

    public static MTWebConst.WebType getWebType() {
        return webType == null ? MTWebConst.WebType.SYSTEM : webType;
    }
}
