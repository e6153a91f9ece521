// Stand-in for the Baidu Mobads SDK (its shrunk names kept as the app calls them): a_2.a(context, appId) sets the
// app id the feed loader needs.
package com.baidu.mobads;

public final class a_2 {
    private static volatile String appId;

    private a_2() {
    }

    public static void a(android.content.Context context, String id) {
        appId = id;
    }

    /** The app id set by a(context, appId), or null. */
    public static String appId() {
        return appId;
    }
}
