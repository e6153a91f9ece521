package com.renvozo.business.ads.dfp.callback;

import com.google.android.gms.ads.formats.NativeContentAd;

/**
 * 广告图片等下载完成后，回调该接口方法结果
 */

public interface DownloadCallback {
    /**
     * just a call invoke before download dfp ad image
     */
    void onStart();

    /**
     * download image from url success
     */
    void onComplete(NativeContentAd nativeAd);

    /**
     * download image from url fail
     */
    void onError(int type, String error);
}
