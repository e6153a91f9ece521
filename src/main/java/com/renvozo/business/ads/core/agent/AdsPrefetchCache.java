/*
 * Keeps, for each ad position, the most recent prefetch record in one static map and prefetched
 * mt-dsp ad data in a second. Three entry points build a PrefetchInfo from an AdLoadParams.
 * saveMtPrefetchInfo and saveMtDspPrefetchInfo copy its ad and idea ids and set a date, and
 * saveMtDspPrefetchInfo also stores the fetched data. saveCpmPrefetchInfo records a DSP name and
 * timeout without a date. All three go through savePrefetchInfo, so a new save for a position
 * replaces the old record. Every method either is synchronized on the class or reaches the maps
 * only through one that is.
 */
package com.renvozo.business.ads.core.agent;

import android.util.SparseArray;

import com.renvozo.business.ads.core.data.bean.preload.AdDataInfosBean;
import com.renvozo.business.ads.core.utils.LogUtils;

/**
 * 广告预取缓存信息维护 预取信息管理机制 mtDsp 预取信息管理机制 3rd cpm
 */
public class AdsPrefetchCache {
    private static final boolean DEBUG = LogUtils.isEnabled;
    /**
     * Keyed by position id, with at most one PrefetchInfo per position.
     */
    private static SparseArray<PrefetchInfo> prefetchInfoCache = new SparseArray<>();
    /**
     * Keyed by position id; it holds whatever saveMtDspPrefetchInfo was given, which may be null.
     */
    private static SparseArray<AdDataInfosBean> mtDspCache = new SparseArray<>();

    /**
     * 清楚全部缓存
     */
    public static synchronized void clearAll() {
        if (DEBUG) {
            LogUtils.d("AdsPrefetchCache", "cleatALlCache() called");
        }
        // Both maps are emptied here. deletePrefetchInfo removes only the PrefetchInfo; mt-dsp
        // data for a position goes only through clearMtDspCache or clearAll.
        prefetchInfoCache.clear();
        mtDspCache.clear();
    }

    /**
     * 删除该广告位的预取信息
     * @param positionId 广告位id
     */
    public static synchronized void deletePrefetchInfo(int positionId) {
        if (DEBUG) {
            LogUtils.d("AdsPrefetchCache", "delete put positionId = " + positionId);
        }
        // Only prefetchInfoCache is touched. For a position with no record, nothing changes apart
        // from the debug log.
        PrefetchInfo prefetchInfo = prefetchInfoCache.get(positionId);
        if (prefetchInfo != null) {
            if (DEBUG) {
                LogUtils.d("AdsPrefetchCache", "delete sale type = [" + prefetchInfo.getSaleType() + "]");
            }
            // 缓存中已经保存了这个广告
            prefetchInfoCache.delete(positionId);
        }
    }

    /**
     * 保存PrefetchInfo缓存
     */
    public synchronized static void savePrefetchInfo(int positionId, PrefetchInfo prefetchInfo) {
        // A null record is ignored rather than stored, so passing null cannot remove an entry;
        // deletePrefetchInfo does that.
        if (prefetchInfo == null) {
            if (DEBUG) {
                LogUtils.d("AdsPrefetchCache", "save ad PrefetchInfo is null. positionId = " + positionId);
            }
            return;
        }
        if (DEBUG) {
            LogUtils.d("AdsPrefetchCache", "AdsPrefetchCache put positionId = [" + positionId + "], prefetchInfo = [" + prefetchInfo + "]");
        }
        prefetchInfoCache.put(positionId, prefetchInfo);
    }

    /**
     * 保存美图预取信息
     */
    static void saveMtPrefetchInfo(AdLoadParams adLoadParams, String date) {
        if (DEBUG) {
            LogUtils.d("AdsPrefetchCache", "saveMtPrefetchInfo  adLoadParams = " + adLoadParams);
        }
        // A null adLoadParams does nothing, so no record is created or replaced.
        if (adLoadParams != null) {
            if (DEBUG) {
                LogUtils.d("AdsPrefetchCache", "saveMtPrefetchInfo positionId = " + adLoadParams.getPositionId() +
                        " saleType = " + adLoadParams.getSaleType() +
                        " adId = " + adLoadParams.getAdId() +
                        " ideaId = " + adLoadParams.getAdIdeaId() +
                        " date = " + date);
            }
            // The DSP name is null and the timeout is 0.0 here; the date comes from the caller.
            PrefetchInfo prefetchInfo = new PrefetchInfo(adLoadParams.getSaleType(), adLoadParams.getAdId(), adLoadParams.getAdIdeaId(), null, 0.0);
            prefetchInfo.setAdLoadParams(adLoadParams);
            prefetchInfo.setDate(date);
            savePrefetchInfo(adLoadParams.getPositionId(), prefetchInfo);
        }
    }

    /**
     * 保存第三方cpm预取信息
     */
    static void saveCpmPrefetchInfo(AdLoadParams adLoadParams, String dspName, double timeout) {
        if (DEBUG) {
            LogUtils.d("AdsPrefetchCache", "saveCpmPrefetchInfo  adLoadParams = " + adLoadParams);
        }
        if (adLoadParams != null) {
            if (DEBUG) {
                LogUtils.d("AdsPrefetchCache", "saveCpmPrefetchInfo positionId = " + adLoadParams.getPositionId() +
                        " dspName = " + dspName + " timeout = " + timeout);
            }
            // No setDate call follows, so records saved here report a null date, and their ad and
            // idea ids are null. Only dspName and timeout identify the source.
            PrefetchInfo prefetchInfo = new PrefetchInfo(adLoadParams.getSaleType(), null, null, dspName, timeout);
            prefetchInfo.setAdLoadParams(adLoadParams);
            savePrefetchInfo(adLoadParams.getPositionId(), prefetchInfo);
        }
    }

    static synchronized void saveMtDspPrefetchInfo(AdLoadParams adLoadParams, String date, AdDataInfosBean dataInfosBean) {
        if (DEBUG) {
            LogUtils.d("AdsPrefetchCache", "saveMtDspPrefetchInfo  adLoadParams = " + adLoadParams);
        }
        if (adLoadParams != null) {
            if (DEBUG) {
                LogUtils.d("AdsPrefetchCache", "saveMtDspPrefetchInfo positionId = " + adLoadParams.getPositionId() +
                        " saleType = " + adLoadParams.getSaleType() +
                        " adId = " + adLoadParams.getAdId() +
                        " ideaId = " + adLoadParams.getAdIdeaId() +
                        " date = " + date);
            }
            PrefetchInfo prefetchInfo = new PrefetchInfo(adLoadParams.getSaleType(), adLoadParams.getAdId(), adLoadParams.getAdIdeaId(), null, 0.0);
            prefetchInfo.setAdLoadParams(adLoadParams);
            prefetchInfo.setDate(date);
            // This method holds the class lock, so the nested synchronized savePrefetchInfo call
            // re-enters it. No other synchronized method can run between storing the record and
            // storing the data.
            savePrefetchInfo(adLoadParams.getPositionId(), prefetchInfo);

            //保存数据
            mtDspCache.put(adLoadParams.getPositionId(), dataInfosBean);
        }
    }

    /**
     * 获取PrefetchInfo缓存
     */
    public synchronized static PrefetchInfo getPrefetchInfo(int positionId) {
        if (DEBUG) {
            LogUtils.d("AdsPrefetchCache", "PrefetchInfo.get(), positionId : " + positionId);
        }
        PrefetchInfo prefetchInfo = prefetchInfoCache.get(positionId);
        if (prefetchInfo == null) {
            if (DEBUG) {
                LogUtils.d("AdsPrefetchCache", "PrefetchInfo.get(), prefetchInfo == null, positionId : " + positionId);
            }
        }
        // Returns null when the position has no record. Unlike AdsScheduleCache.getSchedule,
        // nothing is loaded from storage here.
        return prefetchInfo;
    }

    static synchronized AdDataInfosBean getMtDspCache(int positionId) {
        if (DEBUG) {
            LogUtils.d("AdsPrefetchCache", "getMtDspCache() called with: positionId = [" + positionId + "]");
        }
        // Null when nothing was saved for the position, after clearMtDspCache or clearAll, or when
        // null data was saved.
        return mtDspCache.get(positionId);
    }

    static synchronized void clearMtDspCache(int positionId) {
        if (DEBUG) {
            LogUtils.d("AdsPrefetchCache", "clearMtDspCache() called with: positionId = [" + positionId + "]");
        }
        // Leaves the PrefetchInfo for the position in place; call deletePrefetchInfo as well to
        // drop both.
        mtDspCache.delete(positionId);
    }
}
