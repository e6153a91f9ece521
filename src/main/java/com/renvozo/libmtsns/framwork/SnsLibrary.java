package com.renvozo.libmtsns.framwork;

/**
 * Sets the platforms (see PlatformManager) back to their start when a share screen goes away.
 */
public final class SnsLibrary {

    private SnsLibrary() {
    }

    /** Lets go of the platforms' listeners (clearListeners) and of the platforms (dropPlatforms). */
    public static void init(boolean clearListeners, boolean dropPlatforms) {
        PlatformManager.release(clearListeners, dropPlatforms);
    }
}
