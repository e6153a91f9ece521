package com.renvozo.business.ads.core.data.net.task;

import com.renvozo.business.ads.core.data.AdDBManager;
import com.renvozo.business.ads.core.data.bean.LoadBean;
import com.renvozo.business.ads.core.data.bean.preload.AdDataInfosBean;
import com.renvozo.business.ads.core.data.cache.material.MaterialCacheUtils;
import com.renvozo.business.ads.core.utils.CollectionUtils;
import com.renvozo.business.ads.core.utils.LogUtils;

/**
 * 广告数据请求成功之后，对广告素材的缓存逻辑处理
 */
public final class AdsLoadHelper {

    private static final boolean DEBUG = LogUtils.enabled;

    /**
     * Receives the results of asynchronous material caching for one ad position.
     */
    public interface CacheListener {
        /**
         * @param position 广告位
         * @param successCache 素材缓存完成
         * @param isSuccess 缓存是否成功
         */
        void onCacheFinished(int position, AdDataInfosBean successCache, boolean isSuccess);

        /**
         * @param position 广告位
         * @param errorCache 缓存失败的素材
         * @param errorCode 错误码
         */
        void onCacheFailed(int position, AdDataInfosBean errorCache, int errorCode);
    }

    /**
     * 下载广告素材（主要是图片视频）并更新数据库
     * @param position 广告位
     * @param currentLoadBean 广告数据
     * @param loadStep 请求类型，load1或者load2
     * @param cacheListener 素材异步缓存的监听器
     */
    public static void downloadMaterialAndUpdateDb(int position, LoadBean currentLoadBean, int loadStep, CacheListener cacheListener) {
        if (DEBUG) {
            LogUtils.logInfo("AdsLoadHelper", "downloadMaterialAndUpdateDbForLoad position : " + position + ", loadStep = " + loadStep + ", loadBean = " + currentLoadBean);
        }
        // cacheListener must be non-null here. A null bean, or an empty ad_idea_id_infos or
        // ad_data_infos list, reports -1001 without touching the database.
        if (currentLoadBean == null || CollectionUtils.isEmpty(currentLoadBean.ad_idea_id_infos) || CollectionUtils.isEmpty(currentLoadBean.ad_data_infos)) {
            if (DEBUG) {
                LogUtils.logInfo("AdsLoadHelper", "downloadMaterialAndUpdateDbForLoad adData == null || adData.ad_data == null");
            }
            cacheListener.onCacheFailed(position, null, -1001);
        } else {
            // The database is written before any material is downloaded. An unknown loadStep
            // returns without writing, downloading or calling the listener.
            if (loadStep == 1) {
                if (DEBUG) {
                    LogUtils.logDebug("AdsLoadHelper", "downloadMaterialAndUpdateDbForLoad, LoadStep.LOAD_1, position : " + position + ", loadStep = " + loadStep);
                }
                AdDBManager.insertAdData(position, currentLoadBean);
            } else if (loadStep == 2) {
                if (DEBUG) {
                    LogUtils.logDebug("AdsLoadHelper", "downloadMaterialAndUpdateDbForLoad, LoadStep.LOAD_2, position : " + position + ", loadStep = " + loadStep);
                }
                AdDBManager.saveLoad2Db(position, currentLoadBean);
            } else {
                if (DEBUG) {
                    LogUtils.logError("AdsLoadHelper", "downloadMaterialAndUpdateDbForLoad, LOAD TYPE ERROR, position : " + position + ", loadStep = " + loadStep);
                }
                return;
            }
            if (DEBUG) {
                LogUtils.logDebug("AdsLoadHelper", "downloadMaterialAndUpdateDbForLoad, position : " + position);
            }
            //解析并下载素材缓存
            downloadAdData(position, currentLoadBean, cacheListener);
        }
    }

    /**
     * 下载广告素材，图片或者视频
     *
     * @param position 广告位
     * @param adLoadBean 广告数据
     * @param cacheListener 素材异步缓存的监听器
     */
    public static void downloadAdData(int position, LoadBean adLoadBean, CacheListener cacheListener) {
        // adLoadBean must not be null. A null list reports -1000 only when a listener is given,
        // and an empty list starts nothing and calls nothing.
        if (adLoadBean.ad_data_infos == null) {
            if (cacheListener != null) {
                if (DEBUG) {
                    LogUtils.logDebug("AdsLoadHelper", "downloadMaterialAndUpdateDbForLoad, downloadAdData, cacheListener.onCacheFailed, position : " + position);
                }
                cacheListener.onCacheFailed(position, null, -1000);
            }
        } else {
            // Each item goes to MaterialCacheUtils separately, with the same position and
            // listener.
            for (int i = 0; i < adLoadBean.ad_data_infos.size(); i++) {
                AdDataInfosBean currentDownload = adLoadBean.ad_data_infos.get(i);
                if (DEBUG) {
                    LogUtils.logDebug("AdsLoadHelper", "downloadMaterialAndUpdateDbForLoad, downloadAdData position : " + position + ", i : " + i + ", dataBean : " + currentDownload);
                }
                MaterialCacheUtils.downloadAdData(position, currentDownload, cacheListener);
            }
        }
    }

    /**
     * 下载单个广告素材（图片或者视频）
     * @param position 广告位
     * @param dataBean 单个广告素材数据
     * @param cacheListener 素材异步缓存的监听器
     */
    public static void downloadAdDataItem(int position, AdDataInfosBean dataBean, CacheListener cacheListener) {
        // Skips the database step and fetches only this one item's material.
        MaterialCacheUtils.downloadAdData(position, dataBean, cacheListener);
    }

}
