/*
 * Wraps java.io.File and the Android Environment for the file cache. It checks external storage
 * state, tests whether paths exist, creates directories, deletes files or whole directory trees,
 * renames, and turns a link into a digest-based file name. All members are stateless statics.
 * deleteFile(String) and isFileExists(String) turn a non-empty path into a File and hand it to
 * their File overloads, and deleteFile(File) calls itself for every child of a directory. Every
 * log call is gated on DEBUG, and renameFile's debug branch also lists the directory returned by
 * FileCache.getMediaCachePath().
 */
package com.renvozo.business.ads.core.data.cache.file;

import android.os.Environment;
import android.text.TextUtils;

import com.renvozo.business.ads.core.utils.CollectionUtils;
import com.renvozo.business.ads.core.utils.EncryptUtils;
import com.renvozo.business.ads.core.utils.LogUtils;

import java.io.File;

/**
 * 文件读取工具类
 */
public final class FileUtils {

    /**
     * As a static final, this is read once when the class initialises, so changing
     * LogUtils.isEnabled later has no effect on these log calls.
     */
    private static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * sdcard是否可用
     * @return true 是或者false 否
     */
    public static boolean isSdcardAvailable() {
        boolean available = false;
        try {
            // Only MEDIA_MOUNTED counts as available, so a card mounted read-only also gives
            // false.
            available = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        } catch (Exception e) {
            if (DEBUG) {
                LogUtils.i("FileUtils", "sdcardAvailable Environment.getExternalStorageState() error");
            }

            if (DEBUG) {
                LogUtils.e(e);
            }

            // Any exception while asking for the storage state is folded into false, so callers
            // cannot tell "not mounted" from "could not ask".
            available = false;
        }
        return available;
    }

    /**
     * 删除文件
     */
    public static boolean deleteFile(File file) {
        boolean result = false;
        // A null or missing file returns false without touching the disk.
        if (!isFileExists(file)) {
            if (DEBUG) {
                LogUtils.d("FileUtils", "deleteFile[MAKEUP-4943 " + "!isFileExists(file) file = " + file);
            }
            return result;
        }
        if (DEBUG) {
            LogUtils.d("FileUtils", "deleteFile[MAKEUP-4943 " + "file = " + file);
        }

        if (file.isFile()) {
            if (DEBUG) {
                LogUtils.d("FileUtils", "deleteFile[MAKEUP-4943 " + "file.isFile() file = " + file);
            }
            // For a regular file the result is exactly what File.delete reports.
            result = file.delete();
            return result;
        }

        if (file.isDirectory()) {
            if (DEBUG) {
                LogUtils.d("FileUtils", "deleteFile[MAKEUP-4943 " + "file.isDirectory() file = " + file);
            }
            File[] childFiles = file.listFiles();
            // An empty listing, as judged by CollectionUtils.isEmpty, lets the directory be
            // removed at once.
            if (CollectionUtils.isEmpty(childFiles)) {
                if (DEBUG) {
                    LogUtils.d("FileUtils", "deleteFile[MAKEUP-4943 " + "(CollectionUtils.isEmpty(childFiles) file = " + file);
                }
                result = file.delete();
                return result;
            }

            if (DEBUG) {
                LogUtils.d("FileUtils", "deleteFile[MAKEUP-4943 " + "childFiles = " + childFiles.length);
            }
            // Children are deleted depth first and their results are ignored; the directory's own
            // delete then reports the outcome. For dir containing a.txt and sub/b.txt, a.txt goes,
            // the recursive call removes b.txt and then sub, and finally dir; if any child
            // survives, dir is not empty, its delete fails and the caller gets false.
            for (File childFile : childFiles) {
                deleteFile(childFile);
            }
            result = file.delete();
            if (DEBUG) {
                LogUtils.d("FileUtils", "deleteFile[MAKEUP-4943 " + "return ok = " + result + " file = " + file);
            }
            return result;
        }

        // Reached only for something that exists but is neither a regular file nor a directory; it
        // is left alone.
        if (DEBUG) {
            LogUtils.d("FileUtils", "deleteFile[MAKEUP-4943 " + "return false file = " + file);
        }
        return result;

    }

    /**
     * 删除文件
     */
    public static boolean deleteFile(String filePath) {
        // A null or empty path short-circuits to false before any File is built.
        return !TextUtils.isEmpty(filePath) && deleteFile(new File(filePath));
    }

    /**
     * 文件重命名
     * @param srcFilePath 源路径
     * @param destFilePath 目标路径
     * @param deleteSrc 是否删除源，仅用于日志
     * @return true为成功 false为失败
     */
    public static boolean renameFile(String srcFilePath, String destFilePath, boolean deleteSrc) {
        // deleteSrc appears only in this log line and does not change what the method does.
        if (DEBUG) {
            LogUtils.d("FileUtils", "renameFile srcFilePath = " + srcFilePath + " destFilePath = " + destFilePath + " deleteSrc = " + deleteSrc);
        }
        boolean renameSuccess = false;

        if (TextUtils.isEmpty(srcFilePath) || TextUtils.isEmpty(destFilePath)) {
            return renameSuccess;
        }

        File srcFile = new File(srcFilePath);
        // A missing source returns false before renameTo is tried; the destination is not checked,
        // so what happens when a file already exists there is left to File.renameTo.
        if (!srcFile.exists()) {
            if (DEBUG) {
                LogUtils.d("FileUtils", "renameFile srcFilePath = " + srcFilePath + " srcFile.exists = false");
            }
            return renameSuccess;
        }

        File destFile = new File(destFilePath);
        if (DEBUG) {
            LogUtils.d("FileUtils", "[renameFile 0] srcFilePath = " + srcFile.getAbsolutePath() + " isDirectory =  "+srcFile.isDirectory() + " exists = "+srcFile.exists());
            LogUtils.d("FileUtils", "[renameFile 0] destFilePath = " + destFile.getAbsolutePath() + " isDirectory =  "+destFile.isDirectory() + " exists = "+destFile.exists());
        }
        // The returned value is the raw File.renameTo result; no copy-and-delete is attempted when
        // it returns false.
        renameSuccess = srcFile.renameTo(destFile);
        if (DEBUG) {
            LogUtils.d("FileUtils", "[renameFile 1] srcFilePath = " + srcFile.getAbsolutePath() + " isDirectory =  "+srcFile.isDirectory() + " exists = "+srcFile.exists());
            LogUtils.d("FileUtils", "[renameFile 1] destFilePath = " + destFile.getAbsolutePath() + " isDirectory =  "+destFile.isDirectory() + " exists = "+destFile.exists());
            LogUtils.d("FileUtils", "[renameFile] =========start  ");
            LogUtils.d("FileUtils", "[renameFile] check  srcFile exists = " + (srcFile.exists()));
            LogUtils.d("FileUtils", "[renameFile] check  new srcFile exists = " + (new File(srcFilePath).exists()));
            // Debug only: dumps the media cache directory so the rename can be compared with what
            // is on disk; nothing here changes the returned value.
            String p = FileCache.getMediaCachePath();
            LogUtils.d("FileUtils", "[renameFile] p = " + p);
            if (!TextUtils.isEmpty(p)) {
                File f = new File(p);
                if (f.exists() && f.isDirectory() && f.listFiles() != null) {
                    LogUtils.d("FileUtils", "[renameFile] p = " + p + "  f.listFiles() size =  " + f.listFiles().length);
                    int i=0;
                    for (File file: f.listFiles()) {
                        if (file!= null) {
                            LogUtils.d("FileUtils", "[renameFile]  file list["+i+"]= " + file.getAbsolutePath());
                            i++;
                        }
                    }
                }
            }
            LogUtils.d("FileUtils", "[renameFile] =========end  ");
            LogUtils.d("FileUtils", "[renameFile 2] srcFilePath = " + srcFile.getAbsolutePath() + " isDirectory =  "+srcFile.isDirectory() + " exists = "+srcFile.exists());
            LogUtils.d("FileUtils", "[renameFile 2] destFilePath = " + destFile.getAbsolutePath() + " isDirectory =  "+destFile.isDirectory() + " exists = "+destFile.exists());
        }
        if (DEBUG) {
            LogUtils.d("FileUtils", " renameFile srcFilePath = " + srcFilePath + " destFilePath = " + destFilePath + " renameTo result = " + renameSuccess);
        }

        return renameSuccess;
    }

    public static String getSdcardPath() {
        // Returns the path whether or not the card is mounted; isSdcardAvailable is a separate
        // check.
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * @param link 目标链接
     * @return 返回摘要处理后的文件名
     */
    public static String getSafeFileName(String link) {
        // A null or empty link maps to an empty name; any other link is replaced by its
        // EncryptUtils.digest.
        return TextUtils.isEmpty(link) ? "" : EncryptUtils.digest(link);
    }

    /**
     * 判断文件是否存在
     */
    public static boolean isFileExists(final File file) {
        // Null-safe, so callers can pass a File that was never set.
        return file != null && file.exists();
    }

    /**
     * 判断文件是否存在
     */
    public static boolean isFileExists(String filePath) {
        return !TextUtils.isEmpty(filePath) && isFileExists(new File(filePath));
    }

    /**
     * 确保dir存在
     */
    public static void ensureDir(String dirPath) {
        if (TextUtils.isEmpty(dirPath)) {
            if (DEBUG) {
                LogUtils.d("FileUtils", "ensureDir dirPath is null");
            }
        } else {
            File dir = new File(dirPath);

            if (DEBUG) {
                LogUtils.d("FileUtils", "ensureDir dirPath = " + dirPath + " isDirectory=" + dir.isDirectory());
            }

            // mkdirs, which also creates missing parents, runs only when nothing exists at the
            // path; if a regular file already sits there it stays and no directory is made. A
            // failed mkdirs is only logged.
            if (!isFileExists(dir)) {
                boolean mkdirs = dir.mkdirs();
                if (DEBUG) {
                    LogUtils.d("FileUtils", "ensureDir->mkdirs success:" + mkdirs);
                }
            }
        }
    }
}
