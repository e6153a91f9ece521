package com.renvozo.business.ads.admob.data;

import android.text.TextUtils;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.renvozo.business.ads.admob.listener.AdmobImageListener;
import com.renvozo.business.ads.core.AbsRequest;
import com.renvozo.business.ads.core.agent.AdLoadParams;
import com.renvozo.business.ads.core.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Admob 数据缓存管理类
 *
 */
public final class AdmobDataManager {
    private static final String TAG = "MtbAdmobDataManager";

    private static final boolean DEBUG = LogUtils.isEnabled;

    // 存储 pageIds 即 unitId 与广告的页面 id 对应集合
    private static final Map<String, String> pageIds = new HashMap<>();

    /**
     * 上报 Admob 点击数据
     *
     * @param position    广告位
     * @param pageType    页面类型
     * @param pageId      页面 ID
     * @param saleType    销售类型
     * @param adNetworkId 广告加载类型
     * @param request     广告对象
     * @param loadParams  请求参数对象
     */
    public static void uploadClick(String pageId, String pageType, int position,
                                   String saleType, String adNetworkId, AbsRequest request, AdLoadParams loadParams) {
        // Pass-through. The parameter order matches AdmobAnalyticsUpload.uploadClick exactly.
        AdmobAnalyticsUpload.uploadClick(pageId, pageType, position,
                saleType, adNetworkId, request, loadParams);
    }

    /**
     * 拉取 Admob 广告
     *
     * @param unitId      Admob 唯一 id
     * @param adConfig    广告配置信息
     * @param loadParams  请求参数对象
     * @param admobListener 图片下载监听器
     */
    public static void preload(String unitId, AbsRequest adConfig,
                        AdLoadParams loadParams, AdmobImageListener admobListener) {
        if (DEBUG) {
            LogUtils.i(TAG, "preload unitId=" + unitId
                    + ", position=" + adConfig.getAdSubType());
        }
        // adConfig must not be null, because the loader constructor reads its sub type. Results
        // arrive later through admobListener; nothing is returned here.
        new AdmobNativeLoader(adConfig, loadParams).load(unitId, admobListener);
    }

    /**
     * 获取 unitId 对应的 PageId，不存在时返回空字符串
     *
     * @param unitId 广告唯一标示
     */
    public static String getPageId(String unitId) {
        if (DEBUG) {
            LogUtils.i(TAG, "getPageId unitId=" + unitId);
        }
        String pageId = "";
        // Empty and unknown unit ids both give "". Only non-empty values are ever stored, so the
        // result is either "" or a real page id and can be tested with TextUtils.isEmpty.
        if (!TextUtils.isEmpty(unitId) && pageIds.containsKey(unitId)) {
            pageId = pageIds.get(unitId);
        }
        return pageId;
    }

    /**
     * 存储 unitId 对应的 PageId，已存在时不覆盖
     *
     * @param unitId 广告唯一标示
     * @param pageId 页面唯一标识
     */
    public static void putPageId(String unitId, String pageId) {
        if (DEBUG) {
            LogUtils.i(TAG, "getPageId unitId=" + unitId + ", pageId=" + pageId);
        }
        // The first write wins: a later pageId for the same unitId is ignored. Empty keys and
        // empty values are never stored.
        if (!TextUtils.isEmpty(unitId) && !TextUtils.isEmpty(pageId) && !pageIds.containsKey(unitId)) {
            pageIds.put(unitId, pageId);
        }
    }

    /**
     * 缓存 Admob 图片素材
     *
     * @param position           广告位
     * @param nativeContentAd    Admob 广告
     * @param admobImageListener Admob 图片素材下载监听器
     */
    public static void cacheImage(final int position, NativeContentAd nativeContentAd, AdmobImageListener admobImageListener) {
        if (DEBUG) {
            LogUtils.i(TAG, "cacheAdmobImage nativeContentAd=" + nativeContentAd);
        }
        AdmobImageUtils.cacheNativeImages(position, nativeContentAd, admobImageListener);
    }
}
