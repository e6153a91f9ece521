/*
 * Debug logging for makeup with the fixed tag "MakeupLog_v3". Messages are written only while
 * enabled is true, and it starts false.
 */
package com.renvozo.makeup.beauty.v3.material;

import com.renvozo.library.util.Debug.Debug;

public class MakeupLogger {
    private static String tag = "MakeupLog_v3";
    private static boolean enabled = false;

    public static void log(String msg) {
        if (enabled) {
            Debug.a(tag, msg);
        }
    }
}
