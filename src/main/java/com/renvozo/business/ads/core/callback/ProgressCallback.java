package com.renvozo.business.ads.core.callback;

/**
 * 进度回调
 */
public interface ProgressCallback {

    /**
     * 显示进度
     *
     * @param progress 进度
     */
    void onProgress(final int progress);
}
