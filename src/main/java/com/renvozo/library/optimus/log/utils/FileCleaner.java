/*
 * Removes files from a directory by age and by total size. Files whose last-modified time is more
 * than expire milliseconds in the past are deleted first. trimToSize then deletes the remaining
 * files, oldest first, until their combined length is at most cacheSize. Every deletion goes
 * through deleteFile, which renames a file before deleting it.
 */
package com.renvozo.library.optimus.log.utils;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * 文件清理
 */
public class FileCleaner {
    /**
     * 删除过期文件
     *
     * @param dir
     * @param expire
     */
    public static void deleteExpiredFiles(File dir, long expire) {
        if (!dir.exists() || !dir.isDirectory()) {
            return;
        }
        // listFiles can return null on an I/O error, and the array overload returns early in that
        // case.
        File[] files = dir.listFiles();
        deleteExpiredFiles(files, expire);
    }

    /**
     * 根据最大容量删除掉文件
     *
     * @param dir
     * @param expire
     * @param cacheSize
     */
    public static void trimToSize(File dir, long expire, long cacheSize) {
        if (!dir.exists() || !dir.isDirectory()) {
            return;
        }

        File[] files = dir.listFiles();
        if (files == null || files.length <= 0) {
            return;
        }

        long totalSize = 0;
        List<File> restFiles = new LinkedList<File>();
        long currentTime = System.currentTimeMillis();

        for (File file : files) {
            long lastModified = file.lastModified();
            // A file whose lastModified is later than now is never treated as expired.
            if (currentTime > lastModified
                    && currentTime - lastModified > expire) {
                deleteFile(file);
                continue;
            }
            long fileSize = file.length();
            totalSize += fileSize;
            restFiles.add(file);
        }

        // Only non-expired files count toward totalSize.
        if (totalSize <= cacheSize) {
            // 没有超额
            return;
        }

        if (restFiles.size() <= 0) {
            return;
        }

        LastModifiedComparator comparator = new LastModifiedComparator();
        // Ascending lastModified order puts the oldest file first, so the newest files are the
        // ones kept.
        Collections.sort(restFiles, comparator);
        for (File f : restFiles) {
            long fileSize = f.length();
            totalSize -= fileSize;
            deleteFile(f);
            // Example: files of 4, 3 and 2 units with cacheSize 5 total 9; deleting the oldest (4)
            // leaves 5, which ends the loop.
            if (totalSize <= cacheSize) {
                return;
            }
        }

    }

    /**
     * 删除过期文件
     *
     * @param files
     * @param expire
     */
    public static void deleteExpiredFiles(File[] files, long expire) {
        if ((files == null || files.length <= 0)) {
            return;
        }

        long currentTime = System.currentTimeMillis();
        for (File file : files) {
            long lastModified = file.lastModified();
            if (currentTime > lastModified
                    && currentTime - lastModified > expire) {
                deleteFile(file);
            }
        }
    }

    /**
     * 删除文件
     *
     * @param file
     * @return
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }

        // The temporary name is the absolute path with the current millisecond time appended, and
        // the file is deleted under that new name. If the rename fails, the delete targets a
        // missing path, returns false and leaves the original file in place.
        String tmpFilePath = file.getAbsolutePath()
                + System.currentTimeMillis();
        File tmpFile = new File(tmpFilePath);
        file.renameTo(tmpFile);
        return tmpFile.delete();
    }

    private static final class LastModifiedComparator implements Comparator<File> {
        private int compareTimes(long one, long another) {
            // Returns -1, 0 or 1 by direct comparison rather than subtracting two longs and
            // narrowing the result to int.
            return (one < another) ? -1 : ((one == another) ? 0 : 1);
        }

        public int compareFiles(File one, File another) {
            return compareTimes(one.lastModified(), another.lastModified());
        }

        @Override
        public int compare(File one, File another) {
            return compareFiles(one, another);
        }
    }
}
