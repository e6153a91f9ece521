/*
 * Stand-in for the vendor's diagnostic logger (com.renvozo.diagnostic), which can't be had here: the
 * lines go to the Android log under the tag "AppLogger".
 */
package com.renvozo.diagnostic.log;

import android.util.Log;

public final class AppLogger {

    private AppLogger() {
    }

    public static void log(String message) {
        Log.i("AppLogger", message);
    }
}
