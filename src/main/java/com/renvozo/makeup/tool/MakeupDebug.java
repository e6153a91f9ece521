package com.renvozo.makeup.tool;

import com.renvozo.library.util.Debug.Debug;

/**
 * The app's log calls, handed to the library's Debug logger (which applies the debug level).
 */
public class MakeupDebug {

    public static void log(String tag, String msg) {
        Debug.log(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Debug.debug(tag, msg);
    }

    public static void error(String tag, String msg) {
        Debug.error(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        Debug.logVerbose(tag, msg);
    }
}
