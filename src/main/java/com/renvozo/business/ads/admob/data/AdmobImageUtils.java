/*
 * Makes sure the logo and first cover image of an Admob native content ad are in the local image
 * cache, then notifies an AdmobImageListener. cacheNativeImages extracts the two URLs and
 * downloadImages splits them into cached and uncached ones. downloadUrls then fetches the uncached
 * ones through DataManager.NetRequests, counting completions so that it fires a single onComplete.
 * The boolean passed to onComplete is true when no download was needed and false when at least one
 * image was fetched.
 */
package com.renvozo.business.ads.admob.data;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.renvozo.business.ads.admob.listener.AdmobImageListener;
import com.renvozo.business.ads.admob.utils.AdmobImageUrls;
import com.renvozo.business.ads.core.data.DataManager;
import com.renvozo.business.ads.core.data.net.download.AsyncCacheListener;
import com.renvozo.business.ads.core.utils.CollectionUtils;
import com.renvozo.business.ads.core.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Admob 图片素材下载工具类：负责拉取 Admob 图片素材
 *
 */
public final class AdmobImageUtils {
    private static final String TAG = "AdmobImageUtils";

    private static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * 缓存 Admob 图片素材
     * @param position           广告位
     * @param nativeContentAd    Admob 广告
     * @param admobImageListener Admob 图片素材下载监听器
     */
    public static void cacheNativeImages(int position, NativeContentAd nativeContentAd, final AdmobImageListener admobImageListener) {
        if (DEBUG) {
            LogUtils.i(TAG, "cacheNativeAdmobImage");
        }
        String logoImageUrl = AdmobImageUrls.getLogoUrl(nativeContentAd);
        // Either URL may be null when the ad has no logo or no images; both are still passed on as
        // array elements.
        String coverImageUrl = AdmobImageUrls.getFirstImageUrl(nativeContentAd);
        downloadImages(position, admobImageListener, nativeContentAd, logoImageUrl, coverImageUrl);
    }

    /**
     * 下载 Admob Native 广告中的 Logo、Cover 图片
     *
     * @param position           广告位
     * @param admobImageListener Admob 图片素材下载监听器
     * @param nativeContentAd    Admob 广告
     * @param imageUrls          图片链接数组
     */
    private static void downloadImages(int position, AdmobImageListener admobImageListener, NativeContentAd nativeContentAd, String... imageUrls) {
        // imageCount counts array slots, including any null URL, so completion from cache needs
        // every slot to report a cached file.
        if (!CollectionUtils.isEmpty(imageUrls)) {
            int imageCount = imageUrls.length;
            if (DEBUG) {
                LogUtils.i(TAG, "[downloadAdmobImage] imageUrls length = " + imageCount);
            }
            int cachedCount = 0;
            List<String> needDownloadUrls = new ArrayList<>();
            for (String url : imageUrls) {
                if (DEBUG) {
                    LogUtils.i(TAG, "[downloadAdmobImage] admob url = " + url);
                }
                if (!DataManager.ImageCacheHelper.hasCachedFile(url)) {
                    if (DEBUG) {
                        LogUtils.i(TAG, "[downloadAdmobImage] need download url = " + url);
                    }
                    needDownloadUrls.add(url);
                } else {
                    if (DEBUG) {
                        LogUtils.i(TAG, "[downloadAdmobImage] don't need download url = " + url);
                    }
                    cachedCount++;
                    // Example: if logo and cover are both cached, cachedCount reaches 2, which
                    // equals imageCount 2, so the listener gets onComplete(ad, true) and no
                    // request is made. If only the logo is cached, the loop ends with cachedCount
                    // 1 and the cover alone goes to downloadUrls.
                    if (cachedCount == imageCount) {
                        if (DEBUG) {
                            LogUtils.i(TAG, "[downloadAdmobImage] [onComplete] admob images download already, send Observer!");
                        }
                        if (admobImageListener != null) {
                            admobImageListener.onComplete(nativeContentAd, true);
                        }
                        return;
                    }
                }
            }
            downloadUrls(position, needDownloadUrls, admobImageListener, nativeContentAd);
        }
    }

    /**
     * 下载其中的 Logo、Cover 图片
     *
     * @param position           广告位
     * @param downloadUrls       图片链接数组
     * @param admobImageListener Admob 图片素材下载监听器
     * @param nativeContentAd    Admob 广告
     */
    private static void downloadUrls(int position, final List<String> downloadUrls, final AdmobImageListener admobImageListener, final NativeContentAd nativeContentAd) {
        if (!CollectionUtils.isEmpty(downloadUrls)) {
            if (DEBUG) {
                LogUtils.i(TAG, "[downloadAdmobImage] downloadUrls not null.");
            }

            System.currentTimeMillis();

            // 拉取图片
            DataManager.NetRequests.requestByUrls(downloadUrls, false, new AsyncCacheListener() {
                // interfaceVisit counts per-URL completions, and interfaceTotal is fixed at the
                // list size when the callback is created. The listener's onComplete fires only
                // once the two are equal, e.g. 1 of 1 or 2 of 2.
                int interfaceVisit = 0;
                int interfaceTotal = downloadUrls.size();

                @Override
                public void onStart() {

                }

                @Override
                public void onError(int code, CharSequence message) {
                    if (DEBUG) {
                        LogUtils.e(TAG, "[onError] error : " + message.toString());
                    }
                    // Each error is forwarded directly and does not advance interfaceVisit, so
                    // this path never moves the completion count toward the total.
                    if (admobImageListener != null) {
                        admobImageListener.onError(code, message);
                    }
                }

                @Override
                public void onComplete(String imageUrl, int requestCode) {
                    if (DEBUG) {
                        LogUtils.i(TAG, "[onComplete] current url = " + imageUrl);
                    }
                    interfaceVisit++;
                    if (interfaceVisit == interfaceTotal) {
                        if (DEBUG) {
                            LogUtils.i(TAG, "[onComplete] admob image is all complete! send Observer!");
                        }
                        if (admobImageListener != null) {
                            // false marks the images as freshly downloaded rather than served from
                            // cache.
                            admobImageListener.onComplete(nativeContentAd, false);
                        }
                    }
                }
            });
        } else {
            if (DEBUG) {
                LogUtils.i(TAG, "need downloadUrls is null .");
            }
            // With nothing left to fetch, the ad is reported as complete from cache, the same as
            // the all-cached path above.
            if (admobImageListener != null) {
                admobImageListener.onComplete(nativeContentAd, true);
            }
        }
    }
}
