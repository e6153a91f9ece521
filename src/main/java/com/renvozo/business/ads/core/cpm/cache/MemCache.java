/*
 * Keeps one process-wide, thread-safe map from CacheKey to CacheValue and decides on each read
 * whether an entry is still usable, evicting it when it is not. Reads take one of two paths chosen
 * by CpmHelper.isNameMatch on the key's tag: matching tags are judged by whether the stored
 * Loads2sBean reports itself available, and other tags by comparing the seconds since the entry
 * was created with its lifetime. isCacheExpired answers the same question by position and DSP
 * name, either by building an executable for a CPM DSP and asking it, or by reading the entry
 * stored under the key of name, position and "preload".
 */
package com.renvozo.business.ads.core.cpm.cache;

import android.support.annotation.Nullable;

import com.renvozo.business.ads.core.AbsRequest;
import com.renvozo.business.ads.core.StartupAdClient;
import com.renvozo.business.ads.core.agent.DspConfigManager;
import com.renvozo.business.ads.core.cpm.callback.IExecutable;
import com.renvozo.business.ads.core.cpm.helper.CpmHelper;
import com.renvozo.business.ads.core.data.bean.Loads2sBean;
import com.renvozo.business.ads.core.dsp.Dsp;
import com.renvozo.business.ads.core.dsp.manager.DefaultDspAgent;
import com.renvozo.business.ads.core.dsp.manager.DspManagerImpl;
import com.renvozo.business.ads.core.utils.LogUtils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * 框架层面的内存缓存
 */
public final class MemCache {
    private static final boolean DEBUG = LogUtils.enabled;
    /**
     * ConcurrentHashMap rejects null keys and null values; put screens out a null key, but a null
     * CacheValue would make the map throw NullPointerException.
     */
    private ConcurrentHashMap<CacheModels.CacheKey, CacheModels.CacheValue> cacheMap = new ConcurrentHashMap<>();

    /**
     * 单例
     */
    private MemCache() {
    }

    /**
     * Holder idiom: the JVM initializes InstanceHolder on the first call, which yields a single
     * instance without explicit locking.
     */
    public static MemCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Nullable
    public CacheModels.CacheValue get(CacheModels.CacheKey key) {
        if (DEBUG) {
            LogUtils.logDebug("MemCache", "[CPMTest] get() key : " + key);
        }
        if (key == null) {
            return null;
        }

        if (DEBUG) {
            LogUtils.logDebug("MemCache", "[CPMTest] get() key.hashCode : " + key.hashCode());
        }
        CacheModels.CacheValue cache = cacheMap.get(key);
        if (cache == null) {
            if (DEBUG) {
                LogUtils.logDebug("MemCache", "[CPMTest] get() no cacheValue key : " + key);
            }
            return null;
        }

        // Entries under tags that pass isNameMatch are judged by their content rather than their
        // age, so their lifetime field is ignored.
        if (CpmHelper.isNameMatch(key.getTag())) {
            if (cache.getData() instanceof Loads2sBean) {
                if (!((Loads2sBean) cache.getData()).isAvailable()) {
                    if (DEBUG) {
                        LogUtils.logDebug("MemCache", "[CPMTest] get() cacheValue is NOT AVAILABLE for " + key);
                    }
                    // The unusable entry is removed, so later reads miss at once instead of
                    // checking the same data again.
                    cacheMap.remove(key);
                    return null;
                } else {
                    if (DEBUG) {
                        LogUtils.logDebug("MemCache", "[CPMTest] get() cacheValue is AVAILABLE for " + key);
                    }
                }
            } else {
                // Data of any type other than Loads2sBean under such a tag counts as a miss and is
                // evicted.
                if (DEBUG) {
                    LogUtils.logDebug("MemCache", "[CPMTest] get() no cacheValue for " + key);
                }
                cacheMap.remove(key);
                return null;
            }

        } else {
            if (DEBUG) {
                LogUtils.logDebug("MemCache", "[CPMTest] get()\n"
                        + "TimeUnit.MILLISECONDS.toMinutes(cache.getLastMofify()) : " + TimeUnit.MILLISECONDS.toMinutes(cache.getLastModify()) + "\n"
                        + "TimeUnit.SECONDS.toMinutes(cache.getExpiredTime())     : " + TimeUnit.SECONDS.toMinutes(cache.getExpiredTime())
                        + "for key = " + key);
            }
            // 存入后经过的秒数超过过期时长，就清理该缓存
            long currentTime = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
            // Both times are cut to whole seconds before subtracting. For example, a value created
            // at 10,900 ms and read at 71,100 ms gives 71 - 10 = 61 seconds, which exceeds a
            // 60-second lifetime even though only 60.2 seconds passed.
            long lastPutTime = TimeUnit.MILLISECONDS.toSeconds(cache.getLastModify());
            if (currentTime - lastPutTime > cache.getExpiredTime()) {
                cacheMap.remove(key);
                cache = null;
                if (DEBUG) {
                    LogUtils.logDebug("MemCache", "[CPMTest] get() mMap.remove, return null" + " for key = " + key);
                }
            }
        }

        // Null is returned for a miss, an unusable entry and an expired entry alike, so callers
        // cannot tell an absent entry from an evicted one.
        return cache;
    }

    /**
     * Replaces any entry stored under an equal key; the age of the new entry comes from its
     * CacheValue's construction, not from this call.
     */
    public void put(CacheModels.CacheKey key, CacheModels.CacheValue cache) {
        if (key == null) {
            return;
        }

        if (DEBUG) {
            LogUtils.logDebug("MemCache", "[CPMTest] put, key = "
                    + key + ", cache = " + cache);
        }
        cacheMap.put(key, cache);
    }

    /**
     * 返回存储的Cpm是否可用
     * @return true：过期，不可用；false：没有过期，可用
     */
    public boolean isCacheExpired(int position, String dspName) {
        // This is the answer whenever no branch below returns, including names that are neither
        // CPM nor supported and CPM DSPs for which no Dsp, request or executable could be
        // obtained.
        boolean isCacheExpired = true;
        if (CpmHelper.isCpmDsp(dspName)) {
            Dsp dsp = null;
            // The startup position reads its DSPs from a DspManagerImpl loaded with startup DSPs;
            // any other position looks its DSP up through DefaultDspAgent with that position's ad
            // config id, the same split that CpmHelper.getDspManager uses.
            if (position == StartupAdClient.getInstance().getPositionId()) {
                DspManagerImpl dspManager = new DspManagerImpl();
                dspManager.addStartupDsps();
                dsp = dspManager.findDsp(dspName);
            } else {
                dsp = new DefaultDspAgent().getDspByName(position, dspName, DspConfigManager.getAdConfigId(position));
            }
            if (dsp != null && dsp.getRequest() != null) {
                AbsRequest request = dsp.getRequest();
                // For the startup position the executable wraps the DSP's startup request for this
                // name rather than its general request, and the cache check is then left entirely
                // to the executable.
                IExecutable iExecutable = CpmHelper.createExecutable(position, dspName,
                        position == StartupAdClient.getInstance().getPositionId() ? dsp.getStartupRequest(dspName) : request);
                if (iExecutable != null) {
                    if (DEBUG) {
                        LogUtils.logDebug("MemCache", "[CPMTest] isCacheExpired() position = " + position + "" + dspName
                                + ", isExpired = " + (!iExecutable.isCacheAvailable()));
                    }
                    // Inverted so that true means the cached result cannot be used.
                    return !iExecutable.isCacheAvailable();
                }
            }
        } else if (CpmHelper.isKnownDsp(dspName) || CpmHelper.isNameMatch(dspName)) {
            // Other supported names are checked through the entry stored under the preload marker;
            // get applies its own eviction rules, so an unusable entry is also removed by this
            // check.
            CacheModels.CacheKey key = new CacheModels.CacheKey(dspName, position, "preload");
            CacheModels.CacheValue cacheValue = MemCache.getInstance().get(key);
            if (DEBUG) {
                LogUtils.logDebug("MemCache", "[CPMTest] isCacheExpired() position = " + position + "" + dspName
                        + ", isExpired = " + (cacheValue == null));
            }
            return cacheValue == null;
        }
        if (DEBUG) {
            LogUtils.logDebug("MemCache", "[CPMTest] isCacheExpired() position = " + position + "" + dspName
                    + ", isExpired = true");
        }
        return isCacheExpired;
    }

    /**
     * A null key is ignored, just as in put.
     */
    public void remove(CacheModels.CacheKey key) {
        if (DEBUG) {
            LogUtils.logDebug("MemCache", "[CPMTest] remove, key = " + key);
        }

        if (key != null) {
            cacheMap.remove(key);
        }
    }

    private static final class InstanceHolder {
        public static MemCache INSTANCE = new MemCache();
    }

}
