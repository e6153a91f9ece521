/*
 * Fetches every image or resource an ad's render info refers to and reports the combined outcome
 * through one BatchLoadTask. Each non-empty URL is either requested over the network with the task
 * as its listener or, when a cached file already exists, completed at once with the from-cache
 * flag 1. The task's counter therefore advances once per URL. Its total comes from
 * AdsInfoBean.urlTotal(), and the overall result fires only when that total equals the number of
 * non-empty URLs visited here.
 */
package com.renvozo.business.ads.core.cpm.s2s;

import android.text.TextUtils;

import com.renvozo.business.ads.core.data.DataManager;
import com.renvozo.business.ads.core.data.bean.AdsInfoBean;
import com.renvozo.business.ads.core.data.bean.RenderInfoBean;
import com.renvozo.business.ads.core.data.net.download.MaterialDownloader;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.utils.VideoUtils;

/**
 * 素材下载器
 */
public class MaterialBatchLoader {
    protected static final boolean DEBUG = LogUtils.enabled;

    public void download(String tag, int position, final AdsInfoBean adsInfoBean, final BatchLoadTask.BatchLoadListener _listener) {
        if (DEBUG) {
            LogUtils.logInfo("MaterialBatchLoad", "download() called with: tag = [" + tag + "], position = [" + position + "], adsInfoBean = [" + adsInfoBean + "], _listener = [" + _listener + "]");
        }

        // A null ad returns before any task is created, so the listener is never called.
        if (adsInfoBean == null) {
            return;
        }

        final BatchLoadTask batchLoadTask = new BatchLoadTask(new BatchLoadTask.BatchLoadListener() {
            @Override
            public void onError(int errorCode) {
                _listener.onError(errorCode);
            }

            @Override
            public void onSuccess(boolean fromCache) {
                _listener.onSuccess(fromCache);
            }
        }, adsInfoBean.urlTotal(), tag);

        // URLs are visited in a fixed order: the background first, then for each element its
        // bg_img, highlight_img and resource.
        if (adsInfoBean != null && adsInfoBean.render_info != null) {
            RenderInfoBean renderInfo = adsInfoBean.render_info;
            if (!TextUtils.isEmpty(renderInfo.background)) {
                if (!DataManager.ImageCacheHelper.hasCachedFile(renderInfo.background)) {
                    DataManager.NetRequests.requestByUrl(renderInfo.background, false, batchLoadTask);
                } else {
                    // Cached hits complete synchronously inside download. If every URL is cached,
                    // the task reaches its total before download returns, though the success
                    // itself is still posted to the main looper.
                    batchLoadTask.onComplete(renderInfo.background, 1);
                }
            }

            for (RenderInfoBean.ElementsBean e : renderInfo.elements) {
                if (!TextUtils.isEmpty(e.bg_img)) {
                    if (!DataManager.ImageCacheHelper.hasCachedFile(e.bg_img)) {
                        DataManager.NetRequests.requestByUrl(e.bg_img, false, batchLoadTask);
                    } else {
                        batchLoadTask.onComplete(e.bg_img, 1);
                    }
                }

                if (!TextUtils.isEmpty(e.highlight_img)) {
                    if (!DataManager.ImageCacheHelper.hasCachedFile(e.highlight_img)) {
                        DataManager.NetRequests.requestByUrl(e.highlight_img, false, batchLoadTask);
                    } else {
                        batchLoadTask.onComplete(e.highlight_img, 1);
                    }
                }

                if (!TextUtils.isEmpty(e.resource)) {
                    if (!DataManager.ImageCacheHelper.hasCachedFile(e.resource)) {
                        // For element_type 1, the resource is also registered with
                        // MaterialDownloader before the normal request. When it is already cached,
                        // VideoUtils.ensureFirstFrame runs on it before it is completed.
                        if (e.element_type == 1) {
                            MaterialDownloader.add(e.resource);
                        }
                        DataManager.NetRequests.requestByUrl(e.resource, false, batchLoadTask);
                    } else {
                        if (e.element_type == 1) {
                            VideoUtils.ensureFirstFrame(e.resource);
                        }

                        batchLoadTask.onComplete(e.resource, 1);
                    }
                }
            }
        }
    }
}
