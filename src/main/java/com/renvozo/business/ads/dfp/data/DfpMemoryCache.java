/*
 * Holds loaded native content ads in process memory, keyed by ad unit id, behind a single lazily
 * created instance. saveNativeAd wraps each ad with its save time and a caller-supplied hash code.
 * getNativeAd hands an entry back only after isCached has checked it. isCached evicts entries that
 * are too old or whose logo and large image files are not yet in the image cache, so a plain
 * lookup can shrink the map. The ConcurrentHashMap lets several threads read and write the cache
 * without outside locking.
 */
package com.renvozo.business.ads.dfp.data;

import android.text.TextUtils;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.renvozo.business.ads.core.data.DataManager;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.utils.TimeUtils;
import com.renvozo.business.ads.dfp.utils.DfpAdUtils;
import com.renvozo.business.ads.dfp.data.bean.DfpNativeAd;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 进程内存缓存
 *
 */
public class DfpMemoryCache {
    private static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * ConcurrentHashMap rejects null keys and values, so every write must come with a non-empty
     * unit id and a non-null entry.
     */
    private final Map<String, DfpNativeAd> cache = new ConcurrentHashMap<>();

    private DfpMemoryCache() {
    }

    /**
     * The holder class is initialised only on the first getInstance call, and the JVM's class
     * initialisation makes that single creation thread-safe.
     */
    private static class CacheHolder {
        final static DfpMemoryCache instance = new DfpMemoryCache();
    }

    public static DfpMemoryCache getInstance() {
        return CacheHolder.instance;
    }

    /**
     * 检测缓存的广告是否过期
     *
     * @param timeStamp 保存原生广告数据时的时间戳
     * @return true：过期；false：没过期
     */
    private boolean isExpired(long timeStamp) {
        // The age is measured in the units TimeUtils.getCurrentTime returns. For example, saved at
        // 1000 and checked at 4601 gives 3601 > 3600, which is expired; an age of exactly 3600
        // still counts as fresh.
        return (TimeUtils.getCurrentTime() - timeStamp) > 60 * 60;
    }

    public DfpNativeAd getNativeAd(String dfpUnitId) {
        if (DEBUG) {
            LogUtils.logInfo("DfpMemoryCache", "DfpMemoryCache getNativeAd unitId = " + dfpUnitId);
        }

        DfpNativeAd dfpNativeAd;
        // isCached may remove the entry as a side effect, so a null result covers three cases: no
        // entry, an expired entry, or an entry whose images are not cached.
        if (isCached(dfpUnitId)) {
            if (DEBUG) {
                LogUtils.logInfo("DfpMemoryCache", "DfpMemoryCache getNativeAd 有缓存.");
            }
            dfpNativeAd = cache.get(dfpUnitId);
        } else {
            dfpNativeAd = null;
        }

        return dfpNativeAd;
    }

    public void saveNativeAd(String dfpUnitId, NativeContentAd nativeAd, int hashCode) {
        if (DEBUG) {
            LogUtils.logDebug("DfpMemoryCache", "DfpMemoryCache saveNativeAd -s " + "\nunitId = " + dfpUnitId
                    + "\nnativeContentAd = " + nativeAd);
        }

        // An empty unit id or a null ad is ignored silently, and nothing is stored.
        if (TextUtils.isEmpty(dfpUnitId) || nativeAd == null) {
            return;
        }

        DfpNativeAd dfpNativeAd = new DfpNativeAd();
        dfpNativeAd.timeStamp = TimeUtils.getCurrentTime();
        dfpNativeAd.nativeContentAd = nativeAd;
        dfpNativeAd.loadedHashCode = hashCode;

        // A second save for the same unit replaces the old entry and restarts its expiry clock
        // from now.
        cache.put(dfpUnitId, dfpNativeAd);

        if (DEBUG) {
            LogUtils.logInfo("DfpMemoryCache", "DfpMemoryCache saveNativeAd -e . add success!");
        }
    }

    /**
     * 判断该广告位是否有缓存
     *
     * @param dfpUnitId 广告位
     * @return true：存在，反之不存在
     */
    public boolean isCached(String dfpUnitId) {
        if (DEBUG) {
            LogUtils.logInfo("DfpMemoryCache", "DfpMemoryCache isCached unitId = " + dfpUnitId);
        }
        boolean result = false;
        // A null or empty unit id returns false before the map is touched, which avoids the
        // NullPointerException ConcurrentHashMap throws for null keys.
        if (TextUtils.isEmpty(dfpUnitId) || !cache.containsKey(dfpUnitId)) {
            return result;
        }

        DfpNativeAd dfpNativeAd = cache.get(dfpUnitId);

        // 判断是否过期
        if (dfpNativeAd == null || isExpired(dfpNativeAd.timeStamp)) {
            if (DEBUG) {
                LogUtils.logWarning("DfpMemoryCache", "DfpMemoryCache isCached 过期或缓存对象为空，删除已有缓存");
            }

            cache.remove(dfpUnitId);
            return result;
        }

        // 判断是否已下载所有素材
        String logoUrl = DfpAdUtils.getLogoUrl(dfpNativeAd.nativeContentAd);
        String largeImgUrl = DfpAdUtils.getLargeImageUrl(dfpNativeAd.nativeContentAd);

        // Both flags start true, so an ad with no logo URL or no large image URL passes that
        // check; only a non-empty URL with no cached file fails it.
        boolean isLogoCached = true;
        boolean isLargeImgCached = true;

        if (!TextUtils.isEmpty(logoUrl) && !DataManager.ImageCacheHelper.hasCachedFile(logoUrl)) {
            if (DEBUG) {
                LogUtils.logWarning("DfpMemoryCache", "DfpMemoryCache isCached 没有缓存logo url : " + logoUrl);
            }

            isLogoCached = false;
        }

        if (!TextUtils.isEmpty(largeImgUrl) && !DataManager.ImageCacheHelper.hasCachedFile(largeImgUrl)) {
            if (DEBUG) {
                LogUtils.logWarning("DfpMemoryCache", "DfpMemoryCache isCached 没有缓存largeImg url : " + largeImgUrl);
            }

            isLargeImgCached = false;
        }

        result = isLogoCached && isLargeImgCached;
        // A missing image evicts the entry. It stays out of the cache even after the image
        // downloads, until saveNativeAd stores it again.
        if (!result) {
            cache.remove(dfpUnitId);
        }
        return result;
    }

    /**
     * A null unit id here makes ConcurrentHashMap throw NullPointerException, because this path
     * has no empty check.
     */
    public void remove(String dfpUnitId) {
        cache.remove(dfpUnitId);
    }
}
