/*
 * Provides video helpers for ad material: it reads a cached video's duration, holds a lazily
 * fetched placeholder bitmap, and keeps a small in-memory map of first-frame bitmaps keyed by
 * material URL. Callers plug in behavior through setPlaceholderProvider and setFrameExtractor
 * before the dependent methods are used. Until then getPlaceholder returns null,
 * getPlaceholderDuration returns 1, and ensureFirstFrame cannot extract frames from video files.
 * ensureFirstFrame fills the first-frame map from the disk cache, first trying a stored frame
 * image filed under the URL tagged by addDspName and otherwise extracting frame zero of the cached
 * video. All state is static and shared process-wide.
 */
package com.renvozo.business.ads.core.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.renvozo.business.ads.core.data.DataManager;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.renvozo.business.ads.core.data.cache.disk.CacheFileLocator;
import com.renvozo.business.ads.core.data.cache.file.DiskLruCacheManager;

import java.io.File;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class VideoUtils {
    private static final boolean DEBUG = LogUtils.isEnabled;
    /**
     * Filled on the first getPlaceholder call that gets a non-null bitmap from the provider. Later
     * calls return it without asking the provider again, even after setPlaceholderProvider swaps
     * in another one.
     */
    private static Bitmap placeholderBitmap = null;
    /**
     * Holds at most four first frames, keyed by material URL. putFirstFrame handles eviction.
     */
    private static ConcurrentHashMap<String, Bitmap> firstFrameCache = new ConcurrentHashMap<>();
    /**
     * Picks which entry putFirstFrame evicts when the map is full.
     */
    private static Random random = new Random();

    /**
     * 获取视频时长（秒），获取失败时返回 -1
     */
    public static int getVideoDuration(String url) {
        // Stays -1 when the URL has no cached file, or when reading or parsing the metadata
        // throws.
        int duration = -1;

        // Only a locally cached copy is examined; the remote URL itself is never opened here.
        String path = DataManager.ImageCacheHelper.getCachedFilePath(url);

        if (DEBUG) {
            LogUtils.d("VideoUtils", "[nextRoundTest][PlayerTest] The video path = " + path);
        }
        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
        try {
            if (!TextUtils.isEmpty(path)) {
                metadataRetriever.setDataSource(path);
                String rawDuration = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // The metadata duration is text in milliseconds, and integer division truncates,
                // so "15999" gives 15. A missing key makes parseInt throw, which the catch turns
                // into -1.
                duration = Integer.parseInt(rawDuration) / 1000;
                if (DEBUG) {
                    LogUtils.d("VideoUtils", "[PlayerTest] The video duration = " + duration);
                }
            }
        } catch (Exception e) {
            if (DEBUG) {
                LogUtils.e(e);
            }
        } finally {
            // Release runs on every path, including the empty-path case. A failure here is
            // swallowed so it cannot replace the computed result.
            try {
                metadataRetriever.release();
            } catch (Exception e) {
                if (DEBUG) {
                    LogUtils.e(e);
                }
            }
        }
        return duration;
    }

    /**
     * Supplies the placeholder image and its duration; it is registered through
     * setPlaceholderProvider.
     */
    public interface PlaceholderProvider {
        int getDuration();

        Bitmap getPlaceholder();
    }

    /**
     * Returns a frame of the video at filePath at the given time in seconds; ensureFirstFrame asks
     * for time 0.
     */
    public interface FrameExtractor {
        Bitmap extractFrame(String filePath, float timeInSecond);
    }

    private static PlaceholderProvider placeholderProvider;

    private static FrameExtractor frameExtractor;

    /**
     * Get video place holder bitmap
     */
    public static Bitmap getPlaceholder() {
        Bitmap bitmap = null;
        if (placeholderBitmap != null) {
            bitmap = placeholderBitmap;
        } else if (placeholderProvider != null) {
            // A null from the provider is stored as null, so the next call asks the provider
            // again.
            placeholderBitmap = placeholderProvider.getPlaceholder();
            bitmap = placeholderBitmap;
        }
        return bitmap;
    }

    public static void setFrameExtractor(FrameExtractor frameExtractor) {
        VideoUtils.frameExtractor = frameExtractor;
    }

    public static void setPlaceholderProvider(PlaceholderProvider placeholderProvider) {
        // A null argument is ignored, so a registered provider cannot be cleared through this
        // setter.
        if (placeholderProvider != null) {
            VideoUtils.placeholderProvider = placeholderProvider;
        }
        if (DEBUG) {
            LogUtils.d("VideoUtils", "[nextRoundTest][PlayerTest] save video place holder");
        }
    }

    /**
     * Put first frame bitmap
     * Only 4 frame will be cached
     */
    public static void putFirstFrame(String url, Bitmap bitmap) {

        if (DEBUG) {
            LogUtils.d("VideoUtils", "[VideoUtils] putFirstFrame(): first frame map = " + firstFrameCache);
        }

        // An empty URL or a null bitmap is dropped without touching the map.
        if (!TextUtils.isEmpty(url) && bitmap != null) {
            if (DEBUG) {
                LogUtils.d("VideoUtils", "[VideoUtils] putFirstFrame(): url = " + url);
            }
            // Replacing an existing key never evicts, since the size does not grow.
            if (firstFrameCache.containsKey(url)) {
                // 如果包含则替换
                if (DEBUG) {
                    LogUtils.d("VideoUtils", "[VideoUtils] putFirstFrame(): replace first frame for url = " + url);
                }
                firstFrameCache.put(url, bitmap);
            } else {
                // 如果不包含
                if (DEBUG) {
                    LogUtils.d("VideoUtils", "[VideoUtils] putFirstFrame(): first frame map = " + firstFrameCache);
                }
                // With four or more entries, one randomly chosen key is removed before the insert,
                // so a full map of four gets one eviction and is back at four after the put. The
                // keys are first copied into an array so the random index is chosen over a fixed
                // snapshot.
                if (firstFrameCache.size() >= 4) {
                    // 替换
                    // 随机获取一个
                    if (DEBUG) {
                        LogUtils.d("VideoUtils", "[VideoUtils] putFirstFrame(): first frame size >= 4");
                    }

                    String[] keys = firstFrameCache.keySet().toArray(new String[0]);
                    int index = random.nextInt(keys.length);

                    if (index >= 0 && index < keys.length) {
                        if (DEBUG) {
                            LogUtils.d("VideoUtils", "[VideoUtils] putFirstFrame(): remove " + keys[index] + " first frame!");
                        }
                        firstFrameCache.remove(keys[index]);
                    }
                }

                if (DEBUG) {
                    LogUtils.d("VideoUtils", "[VideoUtils] putFirstFrame(): put first frame for url = " + url);
                }

                firstFrameCache.put(url, bitmap);
            }
        } else {
            if (DEBUG) {
                LogUtils.d("VideoUtils", "[VideoUtils] putFirstFrame(): url or bitmap is null");
            }
        }
    }

    /**
     * Get video placeholder duration
     */
    public static int getPlaceholderDuration() {
        if (placeholderProvider == null) {
            // Without a provider the placeholder duration defaults to 1.
            return 1;
        } else {
            return placeholderProvider.getDuration();
        }
    }

    /**
     * Appends the dspname parameter with ? or &, depending on whether the URL already has a query:
     * "v.mp4" becomes "v.mp4?dspname=mtbusiness" and "v.mp4?a=1" becomes
     * "v.mp4?a=1&dspname=mtbusiness". url must be non-null because contains is called on it.
     * ensureFirstFrame uses the result as the disk-cache key for the stored first-frame image.
     */
    public static String addDspName(String url) {
        boolean hasUrlParams = url.contains("?");
        return url + (hasUrlParams ? "&" : "?") + "dspname=mtbusiness";
    }

    public static Bitmap getFirstFrame(String url) {
        if (DEBUG) {
            LogUtils.d("VideoUtils", "[VideoUtils] putFirstFrame(): first frame map = " + firstFrameCache);
        }

        if (TextUtils.isEmpty(url)) {
            if (DEBUG) {
                LogUtils.d("VideoUtils", "[VideoUtils] getFirstFrame(): url is null");
            }
            return null;
        }

        if (DEBUG) {
            LogUtils.d("VideoUtils", "[VideoUtils] getFirstFrame(): url = " + url);
        }

        // Returns null when no frame has been stored for this URL or the frame was evicted.
        return firstFrameCache.get(url);
    }

    public static FrameExtractor getFrameExtractor() {
        return frameExtractor;
    }

    public static void ensureFirstFrame(String materialUrl) {
        // Work is done only when the video itself is cached and no frame is in memory, so repeat
        // calls after a successful load do nothing.
        if (DataManager.ImageCacheHelper.hasCachedFile(materialUrl) && getFirstFrame(materialUrl) == null) {
            if (DEBUG) {
                LogUtils.d("VideoUtils", "[MaterialCacheUtils] loadVideoFirstFrame(): video cached, but no first frame!");
            }
            DiskCache cacheDir = DiskLruCacheManager.getLruDiskCache();
            // The frame image is looked up under the dsp-tagged URL, an entry separate from the
            // video file's own.
            File firstFrameFile = CacheFileLocator.locateFile(VideoUtils.addDspName(materialUrl), cacheDir);
            if (firstFrameFile != null && firstFrameFile.exists()) {
                if (DEBUG) {
                    LogUtils.d("VideoUtils", "[VideoUtils] loadFirstFrame(): file = " + firstFrameFile);
                }

                try {
                    // If decoding yields null, putFirstFrame drops it, and a later call tries
                    // again.
                    putFirstFrame(materialUrl, BitmapFactory.decodeFile(firstFrameFile.getAbsolutePath()));
                    if (DEBUG) {
                        LogUtils.d("VideoUtils", "[MaterialCacheUtils] loadVideoFirstFrame(): load first frame for " + materialUrl);
                    }
                } catch (Exception e) {
                    if (DEBUG) {
                        LogUtils.d("VideoUtils", "[MaterialCacheUtils] loadVideoFirstFrame(): " + e);
                    }
                }
            } else {

                if (DEBUG) {
                    LogUtils.d("VideoUtils", "[VideoUtils] loadFirstFrame(): first frame file not exist");
                }

                // As a fallback, frame zero is extracted from the cached video file. This is
                // skipped when no extractor has been set, which leaves the map unchanged.
                File videoFile = CacheFileLocator.locateFile(materialUrl, cacheDir);
                if (videoFile != null && videoFile.exists() && frameExtractor != null) {
                    if (DEBUG) {
                        LogUtils.d("VideoUtils", "[VideoUtils] loadFirstFrame(): extract first frame for video" + videoFile);
                    }
                    VideoUtils.putFirstFrame(
                        materialUrl,
                        frameExtractor.extractFrame(videoFile.getAbsolutePath(), 0)
                    );
                }
            }
        }
    }

}
