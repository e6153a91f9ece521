package com.renvozo.library.util.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Shared storage state and the app's cache, image and temp directories.
 */
public class StorageUtils {

    public static boolean isSDCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isSdCardAvailable() {
        return isSDCardAvailable();
    }

    public static boolean isStorageAvailable() {
        return isSDCardAvailable();
    }

    public static boolean isSDCardWritable() {
        return isSDCardAvailable() && Environment.getExternalStorageDirectory().canWrite();
    }

    /** The shared storage root when mounted, else the app's files directory. */
    @SuppressWarnings("deprecation")
    public static String getStorageRoot(Context context) {
        if (isSDCardAvailable()) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return context.getFilesDir().getAbsolutePath();
    }

    /** The app's external cache directory, else its internal one. */
    public static File getCacheDirectory(Context context) {
        File dir = isSDCardAvailable() ? context.getExternalCacheDir() : null;
        if (dir == null) {
            dir = context.getCacheDir();
        }
        dir.mkdirs();
        return dir;
    }

    /** "images" under the cache directory. */
    public static File getImageDir(Context context) {
        File dir = new File(getCacheDirectory(context), "images");
        dir.mkdirs();
        return dir;
    }

    /** "temp" under the cache directory. */
    public static String getTempDir(Context context) {
        File dir = new File(getCacheDirectory(context), "temp");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
