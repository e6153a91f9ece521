package com.renvozo.business.ads.admob.listener;

import com.google.android.gms.ads.formats.NativeContentAd;

/**
 * Told when an ad's logo and cover images are ready in the cache, or when loading the ad or an
 * image fails.
 */
public interface AdmobImageListener {
    /**
     * Admob 图片下载完成
     *
     * @param nativeContentAd       Admob 广告
     * @param isFromCacheAdmobImage true 表示已经是缓存的图片，否则为下载的图片
     */
    void onComplete(NativeContentAd nativeContentAd, boolean isFromCacheAdmobImage);

    /**
     * 图片下载错误失败
     *
     * @param code    网络请求异常码
     * @param message 文本消息
     */
    void onError(int code, CharSequence message);
}
