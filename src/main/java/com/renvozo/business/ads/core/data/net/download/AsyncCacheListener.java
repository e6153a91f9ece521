package com.renvozo.business.ads.core.data.net.download;

/**
 * 素材资源下载的状态监听
 */
public interface AsyncCacheListener {

    /**
     * 开始下载.
     */
    void onStart();

    /**
     * Url异步下载成功.
     * @param url
     * @param total
     */
    void onComplete(String url, int total);

    /**
     * Url异步下载失败.
     * @param errorCode
     * @param message
     */
    void onError(int errorCode, CharSequence message);

}
