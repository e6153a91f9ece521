// Stand-in for the media tools library's debug logger; it writes to logcat.
package com.renvozo.media.tools.utils.debug;

import android.util.Log;

public class Logger {

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void logMessage(String message) {
        Log.d("MediaTools", message);
    }
}
