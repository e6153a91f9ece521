/*
 * Manages ad media on disk, such as videos and the JPEG first frames taken from them. A download
 * sits at "<cache path>downloading" under AbTestRegistry.cacheDir. cacheMediaFile renames it to
 * the cache path and, for urls registered with MaterialDownloader, extracts and writes the first
 * frame. It then has DiskLruCacheManager copy the file into the LRU cache in the media directory
 * and delete it. The media directory is under the app's external files directory, with a path on
 * the sdcard as fallback. Folders left by an older layout can be deleted, and since the
 * constructor throws, only the static methods are used.
 */
package com.renvozo.business.ads.core.data.cache.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renvozo.business.ads.core.MtbGlobalAdConfig;
import com.renvozo.business.ads.core.data.DataManager;
import com.renvozo.business.ads.core.data.config.AbTestRegistry;
import com.renvozo.business.ads.core.data.net.download.MaterialDownloader;
import com.renvozo.business.ads.core.utils.DeviceUtils;
import com.renvozo.business.ads.core.utils.IoUtils;
import com.renvozo.business.ads.core.utils.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 缓存的管理类
 * 管理多媒体资源:gif,video缓存的管理类
 */
public final class FileCache {
    private static final boolean DEBUG = LogUtils.isEnabled;
    /**
     * Last segment of the media path, placed under an "mtAd" folder.
     */
    private static final String MEDIA_CACHE_DIR = "media"; //缓存的文件夹

    /**
     * 获取一个多媒体资源缓存地址.
     * Uses the app's external files directory, else a path on the sdcard if it is available.
     *
     * @return Media cache directory's path, or null if none.
     */
    public static String getMediaCachePath() {
        String mediaCacheDirectory = null; //初始化一个文件地址置为空
        Context application = MtbGlobalAdConfig.getApplication();
        if (application != null) {
            File externalCacheDir = null;
            // getExternalFilesDir can throw; the exception is logged and the directory treated as
            // missing, so the sdcard fallback is tried next.
            try {
                externalCacheDir = application.getExternalFilesDir(null);
            } catch (Exception e) {
                LogUtils.e(e);
            }
            if (externalCacheDir != null) {
                mediaCacheDirectory = buildMediaPath(externalCacheDir.getAbsolutePath(),
                        MEDIA_CACHE_DIR);
            } else if (FileUtils.isSdcardAvailable()) {
                // Example: sdcard "/sdcard" and package "p" give
                // "/sdcard/Android/data/p/files/mtAd/media".
                mediaCacheDirectory = buildCachePath(application, "files", MEDIA_CACHE_DIR);
            }
            if (DEBUG) {
                LogUtils.i("FileCache", "getMediaCachePath:" + mediaCacheDirectory);
            }
            // The directory is ensured on every call, and getLruDiskCache calls this each time it
            // runs.
            if (!TextUtils.isEmpty(mediaCacheDirectory)) {
                FileUtils.ensureDir(mediaCacheDirectory);//确保文件夹路径
            }
        }
        // Null when there is no application, or when neither the external files directory nor the
        // sdcard is available.
        return mediaCacheDirectory;

    }

    @NonNull
    private static String buildCachePath(@NonNull Context context, String cache, String mediaCacheDir) {
        return FileUtils.getSdcardPath() + File.separator + "Android" + File.separator + "data" + File.separator + context.getPackageName() + File.separator + cache + File.separator + "mtAd" + File.separator + mediaCacheDir;
    }

    @NonNull
    private static String buildMediaPath(String absolutePath, String mediaDir) {
        // Example: "/x/files" and "media" give "/x/files/mtAd/media".
        return absolutePath + File.separator + "mtAd" + File.separator + mediaDir;
    }

    /**
     * Write first frame to file.
     * @param bitmap video first frame bitmap
     * @param url    key of the first frame image
     */
    private static void writeFirstFrame(Bitmap bitmap/*视频的第一帧图片*/, String url) {
        // Here url is the first-frame key from addDspName; the JPEG goes to that key's downloading
        // path, then moves on like any finished download.
        File file = new File(FileCache.getDownloadingPath(url));
        if (file.exists()) {
            if (DEBUG) {
                LogUtils.d("FileCache", "[FileCache] file.exists() file = " + file + " firstFrameUrl = " + url);
            }

            // Any earlier file at this path is removed first; the result of delete is not checked.
            file.delete();
        }
        if (DEBUG) {
            LogUtils.d("FileCache", "[FileCache] writeToFile(): file = " + file + " firstFrameUrl = " + url);
        }

        boolean success = false;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 90; compress can return false without throwing, and then success stays
            // false.
            boolean compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            success = compressed;
        } catch (FileNotFoundException e) {
            if (DEBUG) {
                LogUtils.e(e);
            }
        } catch (IOException e) {
            if (DEBUG) {
                LogUtils.e(e);
            }
        } finally {
            // Closed on every path; after a failed write a partial file may stay at the
            // downloading path, since it is not renamed.
            IoUtils.closeQuietly(out);
        }

        if (DEBUG) {
            LogUtils.d("FileCache", "[FileCache] writeToFile(): sucess = " + success);
        }
        // Only a frame that compressed fully is renamed to its cache path and then copied into the
        // LRU cache, which deletes the renamed file.
        if (success) {
            FileCache.renameCacheFile(url);
            FileCache.saveToLru(url);
        }
    }

    /**
     * Checks the downloading file of the url.
     *
     * @param url Video resource url.
     * @return Whether the downloading file of the url exists.
     */
    public static boolean isCacheFileExists(String url) {
        synchronized (FileCache.class) {
            // Checks the "downloading" path, that is a download not yet renamed, not the final
            // cached file; the FileCache class monitor is held.
            return !TextUtils.isEmpty(url) && FileUtils.isFileExists(getDownloadingPath(url));
        }
    }

    /**
     * @return 获取视频缓存文件夹.
     */
    public static File getMediaCacheDir() {
        String cacheDir = getMediaCachePath();
        if (TextUtils.isEmpty(cacheDir)) {
            return null;
        }
        return new File(cacheDir);

    }

    /**
     * 获取缓存路径
     * @param url url
     * @return 缓存路径
     */
    public static String getCachePath(final String url) {
        if (!TextUtils.isEmpty(url)) {
            // The file name comes from FileUtils.getSafeFileName(url), placed directly in
            // AbTestRegistry.cacheDir; an empty url yields "".
            return AbTestRegistry.cacheDir + File.separator + FileUtils.getSafeFileName(url);
        }
        return "";
    }

    public static String getDownloadingPath(final String url) {
        String cachePath = getCachePath(url);
        if (TextUtils.isEmpty(cachePath)) {
            return "";
        }
        // The suffix is appended with no separator: "/c/abc" becomes "/c/abcdownloading".
        return cachePath + "downloading";
    }

    /**
     * Instantiation always throws; the class is used only through its static methods.
     */
    public FileCache() {
        throw new RuntimeException("FileCachestub!");
    }

    /**
     * 删除上个版本老的缓存文件.
     */
    @Deprecated
    public static void clearOldCache() {
        // Deleting folders is disk I/O, so a call on the main thread is refused with a
        // RuntimeException.
        if (DeviceUtils.isMainThread()) {
            throw new RuntimeException("Please do not call this method on the main thread!");
        }
        // Each call targets one old folder name; a folder that does not exist comes back from
        // getOldVersionCacheDir as null.
        FileUtils.deleteFile(getOldVersionCacheDir("cacheVideotemp"));
        FileUtils.deleteFile(getOldVersionCacheDir("cacheVideofinish"));
        FileUtils.deleteFile(getOldVersionCacheDir("cacheImageTemp"));
        FileUtils.deleteFile(getOldVersionCacheDir("cacheImagefinish"));
    }

    /**
     * 缓存文件到获取缓存地址
     * @param url url
     */
    public static void cacheMediaFile(String url) {
        // Order matters here. The download is renamed to its cache path first, because
        // initFirstFrame reads the video from that path. saveToLru then copies it into the LRU
        // cache and deletes it, so it must run last.
        FileCache.renameCacheFile(url);

        // Removing the url from MaterialDownloader means a repeated call for the same url skips
        // frame extraction.
        if (MaterialDownloader.contains(url)) {
            MaterialDownloader.remove(url);
            FileCache.initFirstFrame(url);
        }

        //添加缓存到LRU
        FileCache.saveToLru(url);
    }

    public static void saveToLru(String originVideoUrl) {
        // Passes the final cache path, so this only works after renameCacheFile has moved the
        // download; saveFile deletes that file once copied.
        com.renvozo.business.ads.core.data.cache.file.DiskLruCacheManager.saveFile(originVideoUrl, getCachePath(originVideoUrl));
    }

    /**
     * Generate cache file's first frame.
     * @param url Video resource url.
     */
    private static void initFirstFrame(String url) {
        if (DEBUG) {
            LogUtils.d("FileCache", "[FileCache] initFirstFrame(): url = " + url);
        }
        // The renamed video file that renameCacheFile produced.
        String path = getCachePath(url);
        if (DEBUG) {
            LogUtils.d("FileCache", "[FileCache] initFirstFrame(): path = " + path);
        }
        com.renvozo.business.ads.core.utils.VideoUtils.FrameExtractor extractor = com.renvozo.business.ads.core.utils.VideoUtils.getFrameExtractor();
        // Without an extractor or with an empty url no frame is made, and the video is still saved
        // by the caller.
        if (extractor == null || TextUtils.isEmpty(path)) {
            return;
        }
        String firstFramePath = com.renvozo.business.ads.core.utils.VideoUtils.addDspName(url);
        if (DEBUG) {
            LogUtils.d("FileCache", "[FileCache] initFirstFrame(): firstFramePath = " + firstFramePath);
        }
        // A frame already cached under its key is not extracted again, so each video's frame is
        // made at most once.
        boolean hasFirstFrame = DataManager.ImageCacheHelper.hasCachedFile(firstFramePath);

        if (DEBUG) {
            LogUtils.d("FileCache", "[FileCache] initFirstFrame(): hasFirstFrame = " + hasFirstFrame);
        }
        if (hasFirstFrame) {
            return;
        }
        // Takes the frame at time 0.0. The result is passed to putFirstFrame even when it is
        // null; only a non-null frame is written to disk.
        Bitmap firstFrame = extractor.extractFrame(path, 0.0F);
        com.renvozo.business.ads.core.utils.VideoUtils.putFirstFrame(url, firstFrame);
        if (DEBUG) {
            LogUtils.d("FileCache", "[FileCache] initFirstFrame(): firstFrame is null ? " + (firstFrame == null));
        }
        if (firstFrame != null) {
            writeFirstFrame(firstFrame, firstFramePath);
        }

    }

    /**
     * Rename the downloading file of the url to its cache file.
     * @param url Video resource url.
     * @return 重命名是否成功.
     */
    private static boolean renameCacheFile(String url) {
        if (DEBUG) {
            LogUtils.d("FileCache", "renameCacheFile url = " + url);
        }
        // Moves "<cache path>downloading" to "<cache path>"; neither caller looks at the returned
        // value.
        return FileUtils.renameFile(getDownloadingPath(url), getCachePath(url), true);
    }

    /**
     * 获取旧版本的视频缓存文件夹
     * @param cacheDir 文件缓存文件夹
     * @return 视频缓存文件夹
     */
    @Deprecated
    private static File getOldVersionCacheDir(String cacheDir) {
        // Returns null when there is no application, the folder name is empty, or the folder does
        // not exist.
        if (MtbGlobalAdConfig.getApplication() == null) {
            return null;
        }
        if (TextUtils.isEmpty(cacheDir)) {
            return null;
        }
        File mediaCacheDirectory = null;
        Context application = MtbGlobalAdConfig.getApplication();
        if (application == null) {
            return null;
        }
        // The old layout used the external cache directory and, on the sdcard fallback, the
        // "cache" folder instead of "files".
        File externalCacheDir = application.getExternalCacheDir();
        if (externalCacheDir != null) {
            mediaCacheDirectory = new File(buildMediaPath(externalCacheDir.getAbsolutePath(),
                    cacheDir));
        } else if (FileUtils.isSdcardAvailable()) {
            mediaCacheDirectory = new File(buildCachePath(application, "cache", cacheDir));
        }
        // Only a folder that exists is returned, so callers delete only what is really there.
        if (FileUtils.isFileExists(mediaCacheDirectory)) {
            if (DEBUG) {
                LogUtils.d("FileCache", "getOldVersionMediaCacheDir isFileExists is true path = "
                        + mediaCacheDirectory.getAbsolutePath());
            }
            return mediaCacheDirectory;
        } else {
            if (DEBUG) {
                LogUtils.d("FileCache", "getOldVersionMediaCacheDir isFileExists is false");
            }
            return null;
        }

    }
}
