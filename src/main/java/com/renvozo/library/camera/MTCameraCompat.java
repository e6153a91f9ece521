package com.renvozo.library.camera;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Help for devices where a security app blocks the camera.
 */
public class MTCameraCompat {

    /**
     * The page explaining how to let the app use the camera in the given security app; the url
     * read for the program may take the app's name as its one format argument.
     */
    @Nullable
    public static String getPermissionGuideUrl(@NonNull String appName, @NonNull MTCamera.SecurityProgram program) {
        String url = program.getGuideUrl();
        return url == null ? null : String.format(url, appName);
    }
}
