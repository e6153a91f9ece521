/*
 * Keeps one lazily created LruDiskCache in the media cache directory, names its files by the MD5
 * of each key, and takes the size limit from AbTestRegistry. Urls become cache keys through
 * toCacheKey. saveFile copies a downloaded file into the cache and then deletes the source.
 * getCachedFilePath and fileExistInDiskCache look entries up through CacheFileLocator. With an
 * empty url or no obtainable cache, the lookups return null or false and saving does nothing.
 */
package com.renvozo.business.ads.core.data.cache.file;

import android.text.TextUtils;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.utils.IoUtils;
import com.renvozo.business.ads.core.data.config.AbTestRegistry;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.library.util.Md5Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 缓存文件的LRU实现类
 */
public final class DiskLruCacheManager {
    private static final String TAG = "DiskLru";
    private static final boolean DEBUG = LogUtils.isEnabled;
    /**
     * volatile, so that the double-checked locking in getLruDiskCache gives other threads a fully
     * built cache; it stays null while construction keeps failing.
     */
    private static volatile LruDiskCache lruCache = null;

    private DiskLruCacheManager() {
    }

    /**
     * 获取单例实例
     * @return the LRU cache, or null if there is no media cache directory
     */
    public static LruDiskCache getLruDiskCache() {
        // Checked on every call, even after the cache exists, so a missing directory yields null
        // although lruCache may already be set.
        File mediaCacheDir = FileCache.getMediaCacheDir();
        if (mediaCacheDir == null) {
            if (DEBUG) {
                LogUtils.i(TAG, "[getLruDiskCache]  mediaCacheDirectory is null");
            }
            return null;
        }
        if (DEBUG) {
            LogUtils.d(TAG, "getLruDiskCache called with cache size = [" + AbTestRegistry.getCacheSize() + "]");
        }
        // The unlocked check skips locking once the cache is built; the inner check stops two
        // threads from both constructing it. The lock is the class monitor, the same one saveFile
        // holds.
        if (lruCache == null) {
            synchronized (DiskLruCacheManager.class) {
                if (lruCache == null) {
                    try {
                        // The generator receives the cache key, not the url, so the file name is
                        // the MD5 of whatever toCacheKey produced.
                        lruCache = new LruDiskCache(mediaCacheDir, new FileNameGenerator() {
                            @Override
                            public String generate(String raw) {
                                return Md5Util.md5(raw);
                            }
                        }, AbTestRegistry.getCacheSize());
                    } catch (IOException e) {
                        // On IOException the error is logged and lruCache stays null, so the next
                        // call tries to build the cache again.
                        LogUtils.e(e);
                    }
                }
            }
        }
        return lruCache;
    }

    /**
     * 根据url获取缓存路径
     * @param url
     * @return String
     */
    public static String getCachedFilePath(String url) {
        String result = null;
        if (!TextUtils.isEmpty(url)) {
            LruDiskCache cache = getLruDiskCache();
            if (cache != null) {
                // find may give null or a file that has since been removed; both cases leave the
                // result null.
                File cacheFile = com.renvozo.business.ads.core.data.cache.disk.CacheFileLocator.find(toCacheKey(url), cache);
                if (cacheFile != null && cacheFile.exists()) {
                    result = cacheFile.getAbsolutePath();
                }
            }
        }
        return result;
    }

    /**
     * Saves the file to the LRU cache, then deletes the original file.
     * @param url
     * @param videoPath
     */
    static void saveFile(String url, String videoPath) {
        if (DEBUG) {
            LogUtils.i(TAG, "[saveToLru]  url = " + url + " filePath = " + videoPath);
        }
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(videoPath)) {
            return;
        }
        if (DEBUG) {
            LogUtils.d(TAG, "[saveFile]  url = " + url);
        }
        // Holding the class lock serializes saves with each other and with cache creation, so copy
        // and delete happen as one step per caller.
        synchronized (DiskLruCacheManager.class) {
            //添加到lru缓存
            saveToLru(url, videoPath);
            if (DEBUG) {
                LogUtils.d(TAG, "[saveFile]  success url = " + url);
            }
            // The source file is deleted whatever happened in saveToLru, which reports neither an
            // early return nor a failed copy.
            FileUtils.deleteFile(new File(videoPath));
        }
    }

    /**
     * 缓存到LRU
     * @param url 单个url的链接
     * @param videoPath
     */
    private static void saveToLru(String url, String videoPath) {
        if (DEBUG) {
            LogUtils.i(TAG, "[saveToLru]  url = " + url + " filePath = " + videoPath);
        }
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(videoPath)) {
            return;
        }
        DiskCache lruDiscCache = getLruDiskCache();
        if (lruDiscCache == null) {
            if (DEBUG) {
                LogUtils.i(TAG, "[saveToLru]  url = " + url + " lruDiscCache is null");
            }
            return;
        }
        // Debug only: logs the state of the given path and of its "downloading" sibling, the same
        // suffix FileCache uses for files still being downloaded.
        if (DEBUG) {
            File targetCachePth = new File(videoPath);
            File targetTempCachePth = new File(videoPath + "downloading");
            LogUtils.i(TAG, "[saveToLru] filePath = " + targetCachePth.getAbsolutePath() + " isDirectory =  "
                    + targetCachePth.isDirectory() + " exists = " + targetCachePth.exists());
            LogUtils.i(TAG, "[saveToLru] fileTempPath = " + targetTempCachePth.getAbsolutePath()
                    + " isDirectory =  " + targetTempCachePth.isDirectory() + " exists = "
                    + targetTempCachePth.exists());
        }
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(videoPath);
            // The copy listener returns true for every chunk, so the copy is never cancelled part
            // way.
            lruDiscCache.save(toCacheKey(url), fileInputStream, new IoUtils.CopyListener() {
                @Override
                public boolean onBytesCopied(int current, int total) {
                    return true;
                }
            });
        } catch (Exception e) {
            // Any failure, including a missing source file, is only logged, and only in debug
            // builds; callers cannot tell it happened.
            if (DEBUG) {
                LogUtils.e(e);
            }
            if (DEBUG) {
                LogUtils.e(TAG, "[saveToLru]  exception url = " + url + "," + e.getMessage());
            }

        } finally {
            // Runs whether opening or saving threw; fileInputStream is still null if the open
            // itself failed.
            IoUtils.closeSilently(fileInputStream);
        }
    }

    public static boolean fileExistInDiskCache(String url) {
        if (DEBUG) {
            LogUtils.d(TAG, "fileExistInDiskCache  url = " + url);
        }
        boolean result = false;
        if (TextUtils.isEmpty(url)) {
            return result;
        }
        LruDiskCache cache = getLruDiskCache();
        if (cache != null) {
            // Asks the cache by key only; unlike getCachedFilePath it does not fetch a File here.
            result = com.renvozo.business.ads.core.data.cache.disk.CacheFileLocator.exists(toCacheKey(url), cache);
        }
        if (DEBUG) {
            LogUtils.d(TAG, "fileExistInDiskCache  url = " + url + " exist = " + result);
        }
        return result;
    }

    private static String toCacheKey(String url) {
        return TextUtils.isEmpty(url) ? "" : com.renvozo.business.ads.core.data.cache.disk.CacheKeyUtils.generateKey(url, url.contains(".gif"));
    }
}
