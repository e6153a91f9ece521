/*
 * Checks whether an ad's render material is already in the local image cache and downloads the
 * parts that are not. downloadAdData goes to downLoadMaterial. That method builds the URL list
 * with getDownloadUrls (uncached element resources first, then the background), trims the first
 * video's frame cache, and requests the URLs through DataManager.NetRequests. It counts
 * completions before it calls the CacheListener. downloadAdDataBean uses this path to set the
 * video duration and store the bean in AdDBManager. isResourcesCached applies the same element and
 * background rules without downloading, and it treats an empty URL as cached.
 */
package com.renvozo.business.ads.core.data.cache.material;

import android.text.TextUtils;

import com.renvozo.business.ads.core.data.AdDBManager;
import com.renvozo.business.ads.core.data.DataManager;
import com.renvozo.business.ads.core.data.bean.AdsInfoBean;
import com.renvozo.business.ads.core.data.bean.RenderInfoBean;
import com.renvozo.business.ads.core.data.bean.preload.AdDataInfosBean;
import com.renvozo.business.ads.core.data.net.download.AsyncCacheListener;
import com.renvozo.business.ads.core.data.net.download.MaterialDownloader;
import com.renvozo.business.ads.core.data.net.task.AdsLoadHelper;
import com.renvozo.business.ads.core.utils.CollectionUtils;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.utils.VideoUtils;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 对物料的缓存对外开放的相关操作
 *
 */
public final class MaterialCacheUtils {
    /**
     * 调试信息标识
     */
    private static String TAG = "MaterialCacheUtils";
    /**
     * Copied once when the class is initialized, so later changes to LogUtils.enabled do not
     * affect logging here.
     */
    private static boolean debug = LogUtils.enabled;

    /**
     * 下载广告物料
     * @param positionId
     * @param adDataInfosBean 广告对象
     * @param cacheListener   回调监听
     */
    public static void downloadAdData(int positionId, AdDataInfosBean adDataInfosBean, AdsLoadHelper.CacheListener cacheListener) {
        if (debug) {
            LogUtils.logDebug(TAG, "[downloadAdData] positionId = " + positionId);
        }
        // positionId is only passed through to the listener callbacks, and all the work happens in
        // downLoadMaterial.
        downLoadMaterial(positionId, adDataInfosBean, cacheListener);
    }

    /**
     * 下载广告数据
     * @param adDataInfosBean 广告对象
     */
    public static void downloadAdDataBean(AdDataInfosBean adDataInfosBean) {
        if (debug) {
            LogUtils.logInfo(TAG, "[downloadAdData] dataBean = "+adDataInfosBean.toString());
        }
        // Uses position 0. The failure callback is empty, so a failed download stores nothing and
        // reports nothing.
        downloadAdData(0, adDataInfosBean, new AdsLoadHelper.CacheListener() {

            @Override
            public void onCacheFinished(int id, AdDataInfosBean adDataInfosBean, boolean hasEmpty) {
                // Runs after the downloads finish. Without a video element, getVideoDuration
                // leaves the duration at -1.
                if (adDataInfosBean.ad_data != null) {
                    adDataInfosBean.ad_data.duration = getVideoDuration(adDataInfosBean.ad_data);
                }
                // Also stored when there was nothing to download, which is the case where hasEmpty
                // is true.
                AdDBManager.insertAdDataInfo(adDataInfosBean);
            }

            @Override
            public void onCacheFailed(int id, AdDataInfosBean adDataInfosBean, int errorCode) {
            }
        });
    }

    /**
     * downloadNativeMaterial  Native 物料下载，只需提供物料地址，不做其他任何处理。
     * @param downloadUrls
     */
    public static void downloadNativeMaterial(List<String> downloadUrls) {
        if (debug) {
            LogUtils.logDebug(TAG, "[downloadNativeMaterial] downloadUrls = " + downloadUrls);
        }

        // Errors and completions are only logged, so the caller gets no result or signal of
        // completion.
        DataManager.NetRequests.requestByUrls(downloadUrls, false, new AsyncCacheListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(int errorCode, CharSequence msg) {
                if (debug) {
                    LogUtils.logWarning(TAG, "[onError] downLoadMaterial AsynCacheListener onError !");
                }
            }

            @Override
            public void onComplete(String url, int i) {
                if (MaterialCacheUtils.debug) {
                    LogUtils.logDebug(MaterialCacheUtils.TAG, "[downLoadMaterial] current url is download complete" + "\nurl = " + url);
                }
            }
        });
    }

    /**
     * 内层物料缓存的情况，主要是判断传进来的左右的物料是否缓存，
     *
     * @param adsInfoBean 广告数据
     * @return boolean true代表缓存完成
     */
    public static boolean isResourcesCached(AdsInfoBean adsInfoBean) {
        // Rules: a null bean, a null render_info, or both elements and background empty all give
        // false. Otherwise each non-empty element resource and a non-empty background must be in
        // the image cache. Example: no elements and a cached background give true, and one
        // uncached element gives false.
        boolean materialResourceCached;
        if (debug) {
            LogUtils.logInfo(TAG, "isResourcesCached bean " +  adsInfoBean);
        }
        if (adsInfoBean == null) {
            if (debug) {
                LogUtils.logInfo(TAG, "isResourcesCached bean == null  return false.");
            }
            materialResourceCached = false;
        } else {
            RenderInfoBean renderInfoBean = adsInfoBean.render_info;
            if (renderInfoBean == null) {
                if (debug) {
                    LogUtils.logInfo(TAG, "isResourcesCached renderInfo == null return false.");
                }
                materialResourceCached = false;
            } else {
                // The elements list counts as empty only when it is null or has no entries. An
                // element whose resource string is empty still passes, through isResourceCached.
                boolean isElementsEmpty = CollectionUtils.isEmpty(renderInfoBean.elements);
                boolean isBackgroundEmpty = TextUtils.isEmpty(renderInfoBean.background);
                if (isElementsEmpty && isBackgroundEmpty) {
                    if (debug) {
                        LogUtils.logInfo(TAG, "isResourcesCached isElementsEmpty && isBackgroundEmpty return false.");
                    }
                    materialResourceCached = false;
                } else {
                    // isElementsCached also trims video frame caches, so this check has side
                    // effects.
                    if (!isElementsEmpty && !isElementsCached(renderInfoBean)) {
                        if (debug) {
                            LogUtils.logInfo(TAG, "isResourcesCached !isElementsEmpty && !isElementsCached(renderInfo) return false.");
                        }
                        materialResourceCached = false;
                    } else {
                        // Reached only when the elements are empty or all cached, so the
                        // background is checked last.
                        if (!isBackgroundEmpty && !isResourceCached(renderInfoBean.background)) {
                            if (debug) {
                                LogUtils.logInfo(TAG, "isResourcesCached !isBackgroundEmpty && !isResourceCached(renderInfo.background) 背景素材没缓存 return false.");
                            }
                            materialResourceCached = false;
                        } else {
                            if (debug) {
                                LogUtils.logInfo(TAG, "isResourcesCached return true.");
                            }
                            materialResourceCached = true;
                        }
                    }
                }
            }
        }
        return materialResourceCached;
    }

    /**
     * 检测所有元素的资源是否已经缓存
     * @param renderInfo 渲染信息
     * @return 是否已经缓存
     */
    private static boolean isElementsCached(RenderInfoBean renderInfo) {
        // elements must be non-null. The only caller reaches this only after
        // CollectionUtils.isEmpty returned false.
        if (debug) {
            LogUtils.logInfo(TAG, "isElementsCached renderInfo elements size = " + renderInfo.elements.size());
        }
        boolean isCached = true;
        // The loop does not stop at the first miss, so every video element gets its frame cache
        // trimmed even after the result is already false.
        for (RenderInfoBean.ElementsBean elementsBean : renderInfo.elements) {
            boolean isResourceCached = isResourceCached(elementsBean.resource);
            if (!isResourceCached) {
                if (debug) {
                    LogUtils.logInfo(TAG, "isElementsCached resource没缓存好 : " + elementsBean.resource);
                }
                isCached = false;
            } else {
                if (debug) {
                    LogUtils.logInfo(TAG, "isElementsCached resource缓存ok : " + elementsBean.resource);
                }
            }

            if (elementsBean.element_type == 1) {//视频元素
                //清除 除第一帧以外的所有产生的拆帧资源
                VideoUtils.ensureFirstFrame(elementsBean.resource);
            }
        }
        return isCached;
    }

    /**
     * An empty string counts as well as null. Any other URL is looked up with
     * ImageCacheHelper.hasCachedFile.
     */
    private static boolean isResourceCached(String url) {
        // url is null represent not need load.
        return TextUtils.isEmpty(url) ||  DataManager.ImageCacheHelper.hasCachedFile(url);
    }

    /**
     * 视频展示时长
     * @param adsInfoBean 广告对象
     * @return int
     */
    public static int getVideoDuration(AdsInfoBean adsInfoBean) {
        if (debug) {
            LogUtils.logInfo(TAG, "[getVideoDuration] adsInfoBean = " + adsInfoBean);
        }
        // Stays -1 when the bean, render_info or elements are missing, or when no element has
        // element_type 1.
        int durationSec = -1;
        if (adsInfoBean != null && adsInfoBean.render_info != null && !CollectionUtils.isEmpty(adsInfoBean.render_info.elements)) {
            // Only the first element with element_type 1 is used, and later video elements are
            // ignored. With debug on, VideoUtils.getVideoDuration runs twice for it.
            for (RenderInfoBean.ElementsBean elementsBean : adsInfoBean.render_info.elements) {
                if (elementsBean.element_type == 1) {
                    if (debug) {
                        LogUtils.logInfo(TAG, "[getVideoDuration] duration = " + VideoUtils.getVideoDuration(elementsBean.resource));
                    }
                    return VideoUtils.getVideoDuration(elementsBean.resource);
                }
            }
        }
        if (debug) {
            LogUtils.logInfo(TAG, "[getVideoDuration] duration = " + durationSec);
        }
        return durationSec;
    }

    /**
     * 获得需要下载的素材地址
     * @param elements Element对象
     * @return List<String>
     */
    private static List<String> getNotCachedElements(RenderInfoBean elements) {
        if (debug) {
            LogUtils.logInfo(TAG, "getNotCachedElements");
        }
        // A null bean gives null, but elements.elements must not be null, because it is looped
        // over directly. getDownloadUrls checks this before calling.
        if (elements == null) {
            return null;
        } else {
            List<String> downloads = new LinkedList<String>();
            for (RenderInfoBean.ElementsBean element : elements.elements) {
                // Null elements and empty resources are skipped. The list keeps element order and
                // keeps duplicate URLs.
                if (element != null && !TextUtils.isEmpty(element.resource) && !isResourceCached(element.resource)) {
                    downloads.add(element.resource);
                }
            }
            return downloads;
        }
    }

    /**
     * Returns null for a null or empty input, but an empty list when every entry is empty or
     * cached, so callers must handle both results.
     */
    public static List<String> getNotCachedWebResource(List<String> webResource) {
        if (debug) {
            LogUtils.logInfo(TAG, "getNotCachedWebResource");
        }
        if (CollectionUtils.isEmpty(webResource)) {
            return null;
        } else {
            List<String> downloads = new LinkedList<String>();
            for (String element : webResource) {
                if (!TextUtils.isEmpty(element) && !isResourceCached(element)) {
                    downloads.add(element);
                }
            }
            return downloads;
        }
    }

    /**
     * 下载内外层数据
     * @param positionId
     * @param dataBean     数据Bean
     * @param cacheListener 网络回调监听
     */
    private static void downLoadMaterial(final int positionId, final AdDataInfosBean dataBean, final AdsLoadHelper.CacheListener cacheListener) {
        if (debug) {
            LogUtils.logDebug(TAG, "[downLoadMaterial] positionId = " + positionId);
        }
        // A null bean is reported at once through onCacheFailed with code -100. cacheListener must
        // not be null on this path.
        if (dataBean == null) {
            if (debug) {
                LogUtils.logDebug(TAG, "[downLoadMaterial] dataBean is null, positionId = " + positionId);
            }
            cacheListener.onCacheFailed(positionId, dataBean, -100);
            return;
        }

        // getDownloadUrls also queues any uncached video resource with MaterialDownloader, apart
        // from the request made below.
        final List<String> downloadUrls = getDownloadUrls(dataBean.ad_data);
        // Runs on every call, before the empty check, so the frame cache is trimmed even when
        // nothing needs downloading.
        deleteVideoResource(dataBean.ad_data);
        if (CollectionUtils.isEmpty(downloadUrls)) {
            if (debug) {
                LogUtils.logDebug(TAG, "[downLoadMaterial] CollectionUtils.isEmpty(downloadUrls), positionId = " + positionId + "\ncacheListener : " + cacheListener);
            }
            if (cacheListener != null) {
                // hasEmpty true tells the listener that nothing had to be fetched, and the same
                // bean is handed back.
                cacheListener.onCacheFinished(positionId, dataBean, true);
            }
        } else {
            DataManager.NetRequests.requestByUrls(downloadUrls, false, new AsyncCacheListener() {
                // Limits the listener to at most one onCacheFailed call, however many URLs fail.
                private boolean mHasCallbackFailed;
                int i = 0;
                // count is fixed when the request starts. onError does not advance i, so
                // onCacheFinished fires only after count onComplete calls.
                int count = downloadUrls.size();
                // Held weakly so this pending request does not keep the listener alive. If the
                // listener has been collected, the results are only logged.
                WeakReference<AdsLoadHelper.CacheListener> adsInfoListenerWeakReference = new WeakReference<AdsLoadHelper.CacheListener>(cacheListener);

                @Override
                public void onStart() {

                }

                @Override
                public void onError(int errorCode, CharSequence msg) {
                    // 失败只回调一次
                    if (debug) {
                        LogUtils.logWarning(MaterialCacheUtils.TAG, "[onError] downLoadMaterial AsynCacheListener onError ! position : " + positionId + ", mHasCallbackFailed : " + mHasCallbackFailed);
                    }
                    if (!mHasCallbackFailed) {
                        AdsLoadHelper.CacheListener adsInfoPositionListener = adsInfoListenerWeakReference.get();
                        if (adsInfoPositionListener != null) {
                            adsInfoPositionListener.onCacheFailed(positionId, dataBean, errorCode);
                        } else {
                            if (debug) {
                                LogUtils.logWarning(TAG, "[downLoadMaterial] CollectionUtils.isEmpty(downloadUrls), positionId = " + positionId);
                            }
                        }
                        mHasCallbackFailed = true;
                    }
                }

                @Override
                public void onComplete(String url, int i) {
                    if (debug) {
                        LogUtils.logDebug(TAG, "[downLoadMaterial] current url is download complete" + "\nurl = " + url + "\nposition : " + positionId);
                    }
                    // The parameter i shadows this counter, so this.i is needed here. The
                    // parameter's value is not used.
                    this.i++;
                    // Compares with == so the listener hears once, on the count-th completion.
                    // Example: with 3 URLs it fires on the third onComplete only.
                    if (this.i == count) {
                        AdsLoadHelper.CacheListener adsInfoPositionListener = adsInfoListenerWeakReference.get();
                        if (adsInfoPositionListener != null) {
                            adsInfoPositionListener.onCacheFinished(positionId, dataBean, false);
                        } else {
                            if (debug) {
                                LogUtils.logWarning(TAG, "[onComplete] downLoadMaterial AsynCacheListener is null ! position : " + positionId);
                            }
                        }
                    }
                    if (debug) {
                        LogUtils.logWarning(MaterialCacheUtils.TAG, "[onComplete] downLoadMaterial AsynCacheListener ， position : " + positionId + " , i : " + this.i + " , count : " + count);
                    }
                }
            });
        }
    }
    /**
     * 获得下载地址集合
     * @param bean ad_date 广告对象
     * @return List<String>
     */
    public static List<String> getDownloadUrls(AdsInfoBean bean) {
        if (debug) {
            LogUtils.logInfo(TAG, "getDownloadUrls");
        }
        List<String> downloadUrls;
        // A null bean or a null render_info gives an immutable empty list. Otherwise a new
        // LinkedList is returned, and only that list may be modified by the caller.
        if (bean == null) {
            downloadUrls = Collections.emptyList();
        } else {
            RenderInfoBean renderInfo = bean.render_info;
            if (renderInfo == null) {
                downloadUrls = Collections.emptyList();
            } else {
                // Side effect: uncached video elements are queued with MaterialDownloader first.
                // They are still checked against the cache again below.
                prefetchVideoElements(bean);
                downloadUrls = new LinkedList<String>();
                if (renderInfo.elements != null) {
                    List<String> downloadElements = getNotCachedElements(renderInfo);
                    if (!CollectionUtils.isEmpty(downloadElements)) {
                        downloadUrls.addAll(downloadElements);
                    }
                }
                // The background is added last, after the element URLs, and only when it is
                // non-empty and not cached.
                if (!TextUtils.isEmpty(renderInfo.background) && !isResourceCached(renderInfo.background)) {
                    downloadUrls.add(renderInfo.background);
                }
            }
        }
        return downloadUrls;
    }

    /**
     * 遍历当前广告对象，检索是否有视频，有视频删除已经拆帧的缓存，后续重新拆帧
     * @param dataInfosBean
     */
    private static void deleteVideoResource(AdsInfoBean dataInfosBean) {
        if (dataInfosBean == null || dataInfosBean.render_info == null || CollectionUtils.isEmpty(dataInfosBean.render_info.elements)) {
            return;
        }
        for (RenderInfoBean.ElementsBean elementsBean : dataInfosBean.render_info.elements) {
            // Only the first video element is trimmed here; isElementsCached trims all of them.
            if (elementsBean.element_type == 1) {//第一个视频元素
                //清除 除第一帧以外的所有产生的拆帧资源
                VideoUtils.ensureFirstFrame(elementsBean.resource);
                return;
            }
        }
    }

    /**
     * 预先下载视频广告
     * @param dataInfosBean
     */
    private static void prefetchVideoElements(AdsInfoBean dataInfosBean) {
        // Unlike deleteVideoResource, this walks every video element and skips null entries and
        // empty resources.
        if (dataInfosBean == null || dataInfosBean.render_info == null || dataInfosBean.render_info.elements == null) {
            return;
        }
        for (RenderInfoBean.ElementsBean elementsBean : dataInfosBean.render_info.elements) {
            if (elementsBean == null || TextUtils.isEmpty(elementsBean.resource) || elementsBean.element_type != 1) {
                continue;
            }
            if (!DataManager.ImageCacheHelper.hasCachedFile(elementsBean.resource)) {
                MaterialDownloader.add(elementsBean.resource);
            }
        }
    }
}
