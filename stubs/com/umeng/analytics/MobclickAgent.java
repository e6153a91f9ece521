// Stand-in for the Umeng analytics SDK's entry point (obfuscated member names as the app calls them;
// the SDK reports to Umeng's servers, outside code). It keeps the screens that are resumed and the
// settings it is given.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MobclickAgent {

    private static final List<Context> resumed = Collections.synchronizedList(new ArrayList<Context>());
    private static volatile boolean flag;
    private static volatile boolean processKilled;

    private MobclickAgent() {
    }

    public static void onResume(Context context) {
        resumed.add(context);
    }

    public static void onPause(Context context) {
        resumed.remove(context);
    }

    public static void a(boolean value) {
        flag = value;
    }

    /** The app is about to end its process; the stand-in only notes it. */
    public static void c(Context context) {
        processKilled = true;
    }
}
