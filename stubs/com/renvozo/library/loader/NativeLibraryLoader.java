// Stand-in for the vendor's shared native library loader. There are no native libraries here;
// it only records that loading was asked for.
package com.renvozo.library.loader;

public class NativeLibraryLoader {
    private static volatile boolean loaded;

    public static synchronized void load() {
        loaded = true;
    }

    public static boolean isLoaded() {
        return loaded;
    }
}
