/*
 * Loads a DFP native content ad for one unit id and makes sure its first image and its logo are in
 * the image cache before it reports success to an outer callback. load() takes one of three paths.
 * An empty unit id is reported at once as error type 4. A unit id that DfpMemoryCache already
 * holds is answered at once with the cached ad. Otherwise it builds an AdLoader with a content-ad
 * listener and an AdListener and sends the request. When the ad arrives it is saved in
 * DfpMemoryCache, the load is reported, and any image not yet cached is downloaded; a download
 * error removes the cache entry and forwards error type 5. The anonymous listeners share the
 * instance fields, and release() clears the outer callback so that later listener events are no
 * longer forwarded.
 */
package com.renvozo.business.ads.dfp.downloader;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.renvozo.business.ads.analytics.common.MtbAnalyticConstants;
import com.renvozo.business.ads.core.MtbGlobalAdConfig;
import com.renvozo.business.ads.core.agent.AdLoadParams;
import com.renvozo.business.ads.core.data.DataManager;
import com.renvozo.business.ads.core.data.net.download.AsyncCacheListener;
import com.renvozo.business.ads.core.data.report.ReportEvents;
import com.renvozo.business.ads.core.utils.CollectionUtils;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.dfp.DfpRequest;
import com.renvozo.business.ads.dfp.callback.DownloadCallback;
import com.renvozo.business.ads.dfp.data.analytics.DfpAnalytics;
import com.renvozo.business.ads.dfp.data.DfpMemoryCache;
import com.renvozo.business.ads.dfp.data.bean.DfpNativeAd;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Each instance keeps the position, unit id and DSP name it read from its DfpRequest at
 * construction, so it sees no later change to those request values.
 */
public class DfpDownloader {
    /**
     * Both flags are read once, when the class loads; the toast on load failure needs both of
     * them.
     */
    private static final boolean DEBUG = LogUtils.isEnabled;
    private static final boolean SHOW_TOAST = LogUtils.isShowLog;
    private DfpRequest mDfpBean;
    private int mPosition;
    private String mUnitId;
    private String mDspName;
    /**
     * This flag gates only the success load report in the content-ad listener; the failure load
     * report and both material reports are sent whatever its value.
     */
    private boolean mReportEnabled = true;
    private AdLoadParams mAdLoadParams;
    /**
     * Passed to DfpMemoryCache.saveNativeAd together with the unit id when a freshly loaded ad is
     * cached.
     */
    private int mSequence = 0;
    /**
     * Null when the two-argument constructor is used or after release(); every use checks for null
     * first, so loading and caching still run without anyone being told.
     */
    private DownloadCallback mOuterDownloadCallback;

    /**
     * With this constructor load() still requests and caches the ad but notifies no caller, and
     * mAdLoadParams stays null when it is passed to click analytics.
     */
    public DfpDownloader(DfpRequest dfpBean,int sequence) {
        mDfpBean = dfpBean;
        mPosition = dfpBean.getAdSubType();
        mUnitId = dfpBean.getUnitIdForType();
        mDspName = dfpBean.getDspExactName();
        mSequence = sequence;
    }

    /**
     * dfpBean must not be null, because its getters are called here at once.
     */
    public DfpDownloader(DfpRequest dfpBean, DownloadCallback downloadCallback,AdLoadParams params,int sequence) {
        mDfpBean = dfpBean;
        mPosition = dfpBean.getAdSubType();
        mUnitId = dfpBean.getUnitIdForType();
        mDspName = dfpBean.getDspExactName();
        mOuterDownloadCallback = downloadCallback;
        mAdLoadParams = params;
        mSequence = sequence;

    }

    /**
     * The start time is taken when the listener is built, just before loadAd in load(), so the
     * success load report measures the whole ad request.
     */
    @NonNull
    private NativeContentAd.OnContentAdLoadedListener getContentAdLoadedListener(final String unitId, final int position) {
        final long start = System.currentTimeMillis();
        return new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                if (DEBUG) {
                    LogUtils.logDebug(
                            "DfpDownloader",
                            "dfp [requestDfpNativeAd] request dfp success! ready to save in memory and download image, position : " + mPosition);
                }
                if (DEBUG) {
                    LogUtils.logInfo("DfpDownloader", "[onContentAdLoaded] request not null, 开始上报LoadReport, position : " + mPosition);
                }
                if (mReportEnabled) {
                    ReportEvents.reportLoad(MtbAnalyticConstants.MtbReportAdActionEnum.DSP, mDspName, position, start, "cpm",
                            HttpURLConnection.HTTP_OK, null);
                }
                // The ad is cached before its images are fetched; if the fetch fails the inner
                // onError removes it again, so the cache only keeps ads whose images finished or
                // were never attempted.
                DfpMemoryCache.getInstance().saveNativeAd(unitId, nativeContentAd, mSequence);
                // The inner callback sits between the image download and the outer callback; it
                // does not forward onStart, because load() has already called the outer onStart
                // before the request.
                startImageDownload(nativeContentAd, new DownloadCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete(NativeContentAd nativeAd) {
                        if (DEBUG) {
                            LogUtils.logDebug("DfpDownloader", "[dfp] [requestDfpNativeAd] onDfpComplete 请求下载完成.\n" +
                                    "position   = " + position + "\n" +
                                    "dspName    = " + mDspName + "\n" +
                                    "unitId     = " + unitId);
                        }
                        if (mOuterDownloadCallback != null){
                            mOuterDownloadCallback.onComplete(nativeAd);
                        }
                    }

                    @Override
                    public void onError(int type, String errorMsg) {
                        if (DEBUG) {
                            LogUtils.logWarning("DfpDownloader", "[dfp] [requestDfpNativeAd] onDfpError 请求下载出错，删除已有缓存. error : " + errorMsg + "\n" +
                                    "position   = " + position + "\n" +
                                    "dspName    = " + mDspName + "\n" +
                                    "unitId     = " + unitId);
                        }
                        // 下载图片失败，删除已有的缓存
                        DfpMemoryCache.getInstance().remove(unitId);
                        if (mOuterDownloadCallback != null){
                            mOuterDownloadCallback.onError(type,errorMsg);
                        }
                    }
                });
            }
        };
    }


    /**
     * Returns null when the image or its URI is null, which downloadUrls later drops as an empty
     * url.
     */
    public static String getImageUrl(NativeAd.Image image) {
        if (image != null) {
            Uri uri = image.getUri();
            if (uri != null) {
                return uri.toString();
            }
        }
        return null;
    }


    /**
     * Only the first image is used, which fits the loader option that asks for a single image; a
     * null or empty image list gives null.
     */
    public static String getFirstImageUrl(NativeContentAd nativeContentAd) {
        NativeAd.Image image = null;
        if (nativeContentAd != null) {
            List<NativeAd.Image> images = nativeContentAd.getImages();
            image = images != null && !images.isEmpty() ? images.get(0) : null;
        }
        return getImageUrl(image);
    }

    public static String getLogoUrl(NativeContentAd nativeContentAd) {
        NativeAd.Image image = null;
        if (nativeContentAd != null) {
            image = nativeContentAd.getLogo();
        }
        return getImageUrl(image);
    }

    /**
     * 开始加载图片的数据
     */
    private void startImageDownload(NativeContentAd nativeAd, DownloadCallback downloadCallback) {
        // Either url may be null, for an ad without images or without a logo; downloadImages
        // always receives both, so its array length is 2.
        String entryItem = getFirstImageUrl(nativeAd);
        String logoItem = getLogoUrl(nativeAd);
        downloadImages(downloadCallback, nativeAd, entryItem, logoItem);
    }
    /**
     * The url list is filtered in place, so it must be mutable; downloadImages passes its own
     * ArrayList. TextUtils.isEmpty also treats null as empty, so null urls are removed here.
     */
    private void downloadUrls(final NativeContentAd nativeAd, final List<String> urls, final DownloadCallback callback) {
        if (!CollectionUtils.isEmpty(urls)) {
            if (DEBUG) {
                LogUtils.logInfo("DfpDownloader", "dfp [download] downloadUrls not null.");
            }
            for (Iterator<String> iterator = urls.iterator(); iterator.hasNext(); ) {
                String next = iterator.next();
                if (TextUtils.isEmpty(next)) {
                    if (DEBUG) {
                        LogUtils.logWarning("DfpDownloader", "dfp [downloadDFPImage] download 发现空url, position : " + mPosition);
                    }
                    iterator.remove();
                }
            }

            // When every url was empty the ad counts as complete at once, and no material report
            // is sent.
            if (CollectionUtils.isEmpty(urls) && callback != null) {
                if (DEBUG) {
                    LogUtils.logWarning("DfpDownloader", "dfp [downloadDFPImage] download 需要下载的urlList是空的，直接回调onComplete, position : " + mPosition);
                }
                callback.onComplete(nativeAd);
            } else {
                // Start time for the material report, which covers only this batch of image
                // downloads.
                final long start = System.currentTimeMillis();
                DataManager.NetRequests.requestByUrls(
                        urls, false,
                        new AsyncCacheListener() {
                            // Per-batch state. totalCount is fixed from the already filtered list,
                            // and failureReported keeps the error callback and the failure report
                            // to one each.
                            boolean failureReported;
                            int completedCount = 0;
                            int totalCount = urls.size();

                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onError(int errorCode, CharSequence errorMessage) {
                                if (DEBUG) {
                                    LogUtils.logWarning("DfpDownloader", "dfp download [onError] position : " + mPosition + ", " +
                                            "error : " + errorMessage.toString());
                                }
                                if (callback != null && !failureReported) {
                                    // Type 5 marks an image download failure. Like the material
                                    // failure report below, it is sent at most once per batch.
                                    callback.onError(5, "dfp下载异常，" + errorMessage.toString());
                                }
                                // After the first error the flag is set, so later errors in the
                                // same batch only log.
                                if (!failureReported) {
                                    ReportEvents.reportMaterial(mDspName, mPosition,
                                            start, "cpm", null, errorCode);
                                    failureReported = true;
                                }
                            }

                            @Override
                            public void onComplete(String url, int requestCode) {
                                if (DEBUG) {
                                    LogUtils.logInfo("DfpDownloader", "dfp download [onComplete] current url = " + url);
                                }
                                // Success needs one onComplete per url. With two urls the first
                                // call leaves the count at 1 of 2, and the second calls the
                                // callback and sends the HTTP_OK material report.
                                completedCount++;
                                if (completedCount == totalCount) {
                                    if (DEBUG) {
                                        LogUtils.logInfo("DfpDownloader", "download [onComplete] DFP image is all complete! " +
                                                "invoke complete callback! position : " + mPosition);
                                    }
                                    if (callback != null) {
                                        callback.onComplete(nativeAd);
                                    }
                                    ReportEvents.reportMaterial(mDspName, mPosition, start, "cpm", null, HttpURLConnection.HTTP_OK);
                                }
                            }
                        });
            }
        } else {
            // A null or empty list also counts as immediate success, again with no material
            // report.
            if (DEBUG) {
                LogUtils.logInfo("DfpDownloader", "download need downloadUrls is null, invoke complete callback! position : " + mPosition);
            }
            if (callback != null) {
                callback.onComplete(nativeAd);
            }
        }
    }

    /**
     * Urls already in the image cache are counted and skipped. If all of them are cached, for
     * example 2 of 2, the callback completes here and returns before any network request.
     * Otherwise only the uncached urls go to downloadUrls. An empty array calls neither callback.
     */
    private void downloadImages(DownloadCallback downloadCallback, NativeContentAd nativeAd, String... imageUrls) {
        if (!CollectionUtils.isEmpty(imageUrls)) {
            int length = imageUrls.length;
            int hasDownloadedCount = 0;
            if (DEBUG) {
                LogUtils.logInfo("DfpDownloader", "dfp [downloadDFPImage] imageUrls length = " + length);
            }
            List<String> downloadUrls = new ArrayList<>();
            for (String url : imageUrls) {
                if (DEBUG) {
                    LogUtils.logInfo("DfpDownloader", "dfp [downloadDFPImage] dfp url = " + url);
                }
                if (!DataManager.ImageCacheHelper.hasCachedFile(url)) {
                    if (DEBUG) {
                        LogUtils.logInfo("DfpDownloader", "dfp [downloadDFPImage] need download url = " + url);
                    }
                    downloadUrls.add(url);
                } else {
                    if (DEBUG) {
                        LogUtils.logInfo("DfpDownloader", "dfp [downloadDFPImage] don't need download url = " + url);
                    }
                    hasDownloadedCount++;
                    if (hasDownloadedCount == length) { // 所有的图片均已下载
                        if (DEBUG) {
                            LogUtils.logInfo("DfpDownloader", "dfp [downloadDFPImage] [onComplete] " +
                                    "DFP images download already, invoke complete callback! downloadCallback : " + downloadCallback);
                        }
                        if (DEBUG) {
                            LogUtils.logInfo("DfpDownloader", "dfp [downloadDFPImage] [onComplete] " +
                                    "DFP images download already, position : " + mPosition);
                        }
                        if (downloadCallback != null) {
                            downloadCallback.onComplete(nativeAd);
                        }
                        return;
                    }
                }
            }
            // Reached only when at least one url was not cached; the list can still hold null or
            // empty urls, which downloadUrls removes.
            downloadUrls(nativeAd, downloadUrls, downloadCallback);
        }
    }

    /**
     * This listener handles request failure and ad opening. A successful load is handled by the
     * content-ad listener; onAdLoaded here only logs.
     */
    @NonNull
    private AdListener getNativeAdListener(final String unitId, final int position) {
        final long start = System.currentTimeMillis();
        return new AdListener() {

            // Makes sure that one listener sends the failure load report at most once, even if
            // onAdFailedToLoad is called again.
            private boolean reported = false;

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                if (DEBUG) {
                    LogUtils.logWarning("DfpDownloader", "[getNativeAdListener] dfp AdListener onAdFailedToLoad\n" +
                            "position   = " + position + "\n" +
                            "dspName    = " + mDspName + "\n" +
                            "unitId     = " + unitId + "\n" +
                            "error code = " + errorCode);
                }
                if (SHOW_TOAST && DEBUG) {
                    Toast.makeText(MtbGlobalAdConfig.getApplication(),
                            "DFP请求失败\n" +
                                    "position   = " + position + "\n" +
                                    "dspName    = " + mDspName + "\n" +
                                    "unitId     = " + unitId + "\n" +
                                    "error code = " + errorCode, Toast.LENGTH_LONG).show();
                }
                if (DEBUG) {
                    LogUtils.logInfo("DfpDownloader", "[getNativeAdListener] 开始上报LoadReport; mOuterDownloadCallback : " + mOuterDownloadCallback);
                }
                if (!reported) {
                    ReportEvents.reportLoad(MtbAnalyticConstants.MtbReportAdActionEnum.DSP, mDspName, position, start,
                            "cpm", errorCode, null);
                    reported = true;
                }

                // The Google error code is passed through as the error type and is not guarded by
                // reported, so every failure call reaches the outer callback.
                if (mOuterDownloadCallback != null) {
                    mOuterDownloadCallback.onError(errorCode, "google返回错误，请查看错误码");
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (DEBUG) {
                    LogUtils.logDebug("DfpDownloader", "[getNativeAdListener] AdListener onAdLoaded, position : " + position);
                }
            }

            @Override
            public void onAdOpened() {
                if (DEBUG) {
                    LogUtils.logDebug("DfpDownloader", "[getNativeAdListener] dfp AdListener onAdOpened , position : " + position + ", " +
                            "unitId = " + unitId);
                }
                // An ad opening is treated as a click and sent to DfpAnalytics with the original
                // request and load params; it is skipped once release() runs, because mDfpBean is
                // never cleared.
                if (MtbGlobalAdConfig.getApplication() != null && mDfpBean != null) {
                    if (DEBUG) {
                        LogUtils.logInfo(
                                "DfpDownloader",
                                "[onAdOpened] request not null, 开始上报点击. position : " + position);
                    }
                    DfpAnalytics.logAdClick(mDfpBean, mAdLoadParams);//dfp的点击上报
                }
                // The click report runs before the super call; the other callbacks call super
                // first.
                super.onAdOpened();
            }
        };
    }




    /**
     * Exactly one outcome per call: error type 4 for an empty unit id, onComplete with the cached
     * ad, or onStart followed later by a result from one of the listeners.
     */
    public void load() {
        if (DEBUG) {
            LogUtils.logInfo("DfpDownloader", "dfp DfpDownloader load, position : " + mPosition + "\n" +
                    "mUnitId : " + mUnitId);
        }
        if (TextUtils.isEmpty(mUnitId)) {
            if (DEBUG) {
                LogUtils.logError("DfpDownloader", "dfp DfpDownloader load, position : " + mPosition + ", mUnitId 为空！");
            }
            if (mOuterDownloadCallback != null){
                mOuterDownloadCallback.onError(4,"mUnitId 为空！");
            }
        }else if (!DfpMemoryCache.getInstance().isCached(mUnitId)) {
            if (DEBUG) {
                LogUtils.logInfo("DfpDownloader", "dfp DfpDownloader load, position : " + mPosition + ", 没有缓存，准备开始请求.");
            }

            // When the stored request has no AdRequest, a new one is built for the unit id; it is
            // used only for this call and is not kept in mDfpBean.
            DfpRequest dfpRequest = mDfpBean;
            if (dfpRequest == null || dfpRequest.getAdRequest() == null) {
                dfpRequest = new DfpRequest.Builder().withDfpUnitId(mUnitId).build();
            }
            // With image asset URLs returned, the SDK hands back URIs instead of loading the
            // images itself, which is why this class downloads them through its own image cache.
            AdLoader adLoader = new AdLoader.Builder(MtbGlobalAdConfig.getApplication(), mUnitId)
                    .forContentAd(getContentAdLoadedListener(mUnitId, mPosition))
                    .withAdListener(getNativeAdListener(mUnitId, mPosition))
                    .withNativeAdOptions(new NativeAdOptions.Builder()
                            .setReturnUrlsForImageAssets(true)
                            .setRequestMultipleImages(false)
                            .build())
                    .build();

            // onStart is called before loadAd, so a caller sees the start before any success or
            // error from the listeners.
            if (mOuterDownloadCallback != null){
                mOuterDownloadCallback.onStart();
            }
            if (DEBUG) {
                LogUtils.logInfo("DfpDownloader", "dfp DfpDownloader load, 发出请求 position : " + mPosition + "\n" +
                        "mUnitId : " + mUnitId);
            }
            adLoader.loadAd(dfpRequest.getAdRequest());

        }else {
            if (DEBUG) {
                LogUtils.logInfo("DfpDownloader", "dfp DfpDownloader load, 已有有效缓存，无需请求，回调成功, position : " + mPosition + "\n" +
                        "mUnitId : " + mUnitId);
            }
            // The cached branch downloads no images and sends no reports; if getNativeAd returns
            // null, the outer callback receives onComplete with a null ad.
            if (mOuterDownloadCallback != null){
                DfpNativeAd dfpNativeAd = DfpMemoryCache.getInstance().getNativeAd(mUnitId);
                NativeContentAd nativeContentAd = dfpNativeAd != null ? dfpNativeAd.nativeContentAd : null;
                mOuterDownloadCallback.onComplete(nativeContentAd);
            }
        }
    }

    /**
     * Read only when the content-ad listener fires, so it must be set before the ad request
     * returns.
     */
    public void setReportEnabled(boolean reportEnabled) {
        mReportEnabled = reportEnabled;
    }


    /**
     * After release a request still in flight still caches the ad, downloads its images and sends
     * reports, but no outer callback is invoked.
     */
    public void release() {
        if (mDfpBean != null) {
            mDfpBean.destroy();//DFP对象善后
        }
        mOuterDownloadCallback = null;
    }
}
