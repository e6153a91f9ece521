package com.renvozo.webview.utils;

import android.os.Handler;
import android.os.Looper;

public final class UIHelper {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private UIHelper() {
    }

    /** Runs at once on the main thread, else posts to it. */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
