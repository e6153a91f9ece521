/*
 * Loads the tools libraries once per process under the class lock: NativeLibraryLoader.load first,
 * then mmtools. The flag is set first, so a failed load is not retried. Nothing catches a load
 * error here.
 */
package com.renvozo.media.tools;

import com.renvozo.library.loader.NativeLibraryLoader;

public class ToolsNativeLoader {
    private static boolean nativeDisabled = false;
    private static boolean initialized;

    public static synchronized void loadLibraries() {
        if (!initialized) {
            initialized = true;

            if (nativeDisabled) {
                System.out.println("Native loading is disabled.");
            } else {
                NativeLibraryLoader.load();
                System.loadLibrary("mmtools");
            }
        }
    }
}
