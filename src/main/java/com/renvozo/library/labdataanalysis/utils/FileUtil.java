package com.renvozo.library.labdataanalysis.utils;

import java.io.File;

public final class FileUtil {

    private FileUtil() {
    }

    /** Creates the folder and its parents; true when it exists afterwards. */
    public static boolean createDir(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Deletes a file, or a folder with everything in it. */
    public static boolean delDir(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delDir(child);
            }
        }
        return file.delete();
    }
}
