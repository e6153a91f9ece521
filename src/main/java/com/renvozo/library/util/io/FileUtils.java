package com.renvozo.library.util.io;

import com.renvozo.library.util.file.FileUtil;

import java.io.File;

/**
 * The file helpers of {@link FileUtil}, plus media-scanner markers.
 */
public class FileUtils extends FileUtil {

    /** The directory at the path, created if missing. */
    public static File toFileDir(String path) {
        return mkdirs(path);
    }

    /**
     * With {@code noMedia} puts a ".nomedia" file in the directory so the gallery skips it;
     * without it, removes that file so the gallery shows the pictures.
     */
    public static void setNoMedia(File dir, boolean noMedia) {
        if (dir == null) {
            return;
        }
        File marker = new File(dir, ".nomedia");
        if (noMedia) {
            createFile(marker.getPath());
        } else if (marker.exists()) {
            marker.delete();
        }
    }
}
