/*
 * Reports a product's material download as succeeded, failed with a code and message, or still in
 * progress.
 */
package com.renvozo.makeup.beauty.trymakeup.download;

public interface ProductDownloadListener {
    void onSuccess();
    void onFailure(int errorCode, String errorMessage);
    void onDownloading();
}
