package com.renvozo.library.util.file;

import android.content.Context;
import android.text.TextUtils;

import com.renvozo.library.util.io.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Files and directories by path. Stream helpers come from {@link StreamUtils}.
 */
public class FileUtil extends StreamUtils {

    // ---- lookups

    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean fileExists(String path) {
        return isFileExist(path);
    }

    /** A regular file is at the path. */
    public static boolean isFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    public static boolean isFileExists(String path) {
        return isFileExist(path);
    }

    public static boolean isDirectoryExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isDirectory();
    }

    /** A regular file that is not empty. */
    public static boolean isValidFile(String path) {
        return isFileExist(path) && new File(path).length() > 0;
    }

    public static boolean isRemoteUrl(String path) {
        if (path == null) {
            return false;
        }
        String p = path.trim().toLowerCase(Locale.US);
        return p.startsWith("http://") || p.startsWith("https://");
    }

    /** The file at the path, or null when there is none. */
    public static File getFile(String path) {
        return exists(path) ? new File(path) : null;
    }

    public static File find(String path) {
        return getFile(path);
    }

    public static File toFile(String path) {
        return new File(path);
    }

    /** The last name of the path ("a/b/c.jpg" gives "c.jpg", "a/b/" gives "b"). */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        return new File(path).getName();
    }

    /** The extension without the dot, lower case; "" when there is none. */
    public static String getExtension(String path) {
        if (path == null) {
            return "";
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
    }

    public static String getFileExtension(String path) {
        return getExtension(path);
    }

    // ---- creating

    public static boolean createDir(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean createDirectory(String path) {
        return createDir(path);
    }

    public static boolean makeDirs(String path) {
        return createDir(path);
    }

    /** Creates the directory (and its parents) and returns it. */
    public static File mkdirs(String path) {
        File dir = new File(path);
        dir.mkdirs();
        return dir;
    }

    /** Creates an empty file (and its parent directories) unless it is there already. */
    public static File createFile(String path) {
        File file = new File(path);
        try {
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            file.createNewFile();
        } catch (IOException e) {
            return null;
        }
        return file;
    }

    /** Makes sure the directory the file will be written to exists. */
    public static File prepareFile(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        return file;
    }

    /** Puts an empty ".nomedia" file in the directory so the media scanner skips it. */
    public static void b(String dirPath) {
        createFile(dirPath + File.separator + ".nomedia");
    }

    // ---- copying

    public static boolean copyFile(String srcPath, String destPath) {
        try {
            copyFile(new File(srcPath), new File(destPath));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static void copyFile(File src, File dest) throws IOException {
        File parent = dest.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            copy(in, out);
        }
    }

    public static boolean copyAssetFile(Context context, String assetPath, String destPath) {
        File dest = new File(destPath);
        File parent = dest.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (InputStream in = context.getAssets().open(assetPath); OutputStream out = new FileOutputStream(dest)) {
            copy(in, out);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    // ---- deleting

    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.delete();
    }

    public static boolean deleteFile(File file) {
        return file != null && file.exists() && file.delete();
    }

    public static boolean deletePath(String path) {
        return !TextUtils.isEmpty(path) && deleteRecursively(new File(path), true);
    }

    public static boolean deleteDirectory(String path) {
        return deletePath(path);
    }

    /**
     * Deletes what is inside the file (a directory) and, with {@code deleteSelf}, the file itself.
     * A null or missing file counts as deleted.
     */
    public static boolean deleteRecursively(File file, boolean deleteSelf) {
        if (file == null || !file.exists()) {
            return true;
        }
        boolean ok = true;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                ok &= deleteRecursively(child, true);
            }
        }
        if (deleteSelf) {
            ok &= file.delete();
        }
        return ok;
    }

    public static boolean delete(File file, boolean deleteSelf) {
        return deleteRecursively(file, deleteSelf);
    }

    public static boolean deleteFiles(File dir, boolean deleteSelf) {
        return deleteRecursively(dir, deleteSelf);
    }

    public static boolean deleteDirectory(File dir, boolean deleteSelf) {
        return deleteRecursively(dir, deleteSelf);
    }

    public static boolean clearDirectory(File dir, boolean deleteSelf) {
        return deleteRecursively(dir, deleteSelf);
    }
}
