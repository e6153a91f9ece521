/*
 * Loads the two media native libraries once per process. The flag is set before loading, under the
 * class lock, so later calls return at once even after a failed load; a missing library is only
 * printed.
 */
package com.renvozo.media;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class MediaNativeLoader {
    private static boolean nativeDisabled = false;
    private static boolean initialized;

    public static synchronized void loadLibraries() {
        if (!initialized) {
            // Setting the flag first means a failed load is never retried. If ffmpeg fails,
            // mediarecord is not attempted.
            initialized = true;

            if (nativeDisabled) {
                System.out.println("Native loading is disabled.");
            } else {
                try {
                    System.loadLibrary("ffmpeg");
                    System.loadLibrary("mediarecord");
                } catch (UnsatisfiedLinkError e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
    }
}
