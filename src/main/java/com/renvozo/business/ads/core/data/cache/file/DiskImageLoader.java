/*
 * Shows images that were already saved to the disk cache, looked up by url through
 * DiskLruCacheManager, and loads local files through ImageUtil. displayImage checks its input and
 * reports a NotFoundImageException to the callback when the url has no cached entry. It then hands
 * off to internalDisplayImage, which finds the cached file path. That file is either loaded
 * straight into an ImageView, or decoded to a Drawable that becomes the view background or is
 * passed to the callback. Load failures from ImageUtil reach the callback together with the url.
 */
package com.renvozo.business.ads.core.data.cache.file;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.renvozo.business.ads.core.data.cache.disk.ImageLoadListeners;
import com.renvozo.business.ads.core.utils.CompatUtils;
import com.renvozo.business.ads.core.utils.LogUtils;

import java.io.File;

/**
 * 从本地加载图片的类
 */
public class DiskImageLoader {
    private static final boolean DEBUG = LogUtils.isEnabled;
    private static final String TAG = "DiskImageLoader";

    /**
     * 加载一个本地文件
     * @param file {@link File}
     * @param imageLoadListener {@link ImageUtil.ImageLoadListener}
     */
    public static void decodeFile(File file, ImageUtil.ImageLoadListener imageLoadListener) {
        // Any exception thrown by loadGif goes to the listener's onFailure instead of propagating;
        // with a null listener it is dropped.
        try {
            ImageUtil.loadGif(file, imageLoadListener);
        } catch (Exception e) {
            if (null != imageLoadListener) {
                imageLoadListener.onFailure(e);
            }
        }
    }

    /**
     * Shows the disk-cached image of the url on the view.
     *
     * @return true if a cached file exists for the url, else false.
     */
    public static boolean displayImage(View imageView, final String url, boolean forceShowNet, boolean isDirectSetImage, @Nullable final ImageLoadListeners.ImageLoadCallback errorListener) {
        if (DEBUG) {
            LogUtils.d(TAG, "displayImage() called with: view = [" + imageView + "], url = [" + url + "], isSync = [" + forceShowNet + "], errorListener = [" + errorListener + "]");
        }
        boolean result = false;
        // With a null view or an empty url nothing is loaded, no callback fires and false is
        // returned.
        if (imageView == null || TextUtils.isEmpty(url)) {
            if (DEBUG) {
                LogUtils.e(TAG, "view = null | cacheDir = null | url = null");
            }
        } else {
            // The not-found report does not stop the call; internalDisplayImage still runs and
            // does its own path lookup.
            if (errorListener != null && !DiskLruCacheManager.fileExistInDiskCache(url)) {
                errorListener.onFailure(new NotFoundImageException(), url);  //如果文件不存在缓存cache中，回调notify评估作用
            }
            // forceShowNet arrives as isSync, which internalDisplayImage only writes to the debug
            // log.
            result = internalDisplayImage(imageView, url, forceShowNet, isDirectSetImage, errorListener);
        }
        return result;
    }

    private static boolean internalDisplayImage(final View imageView, final String url, boolean isSync,
            final boolean isDirectSetImage, @Nullable final ImageLoadListeners.ImageLoadCallback errorListener) {
        // Null when the url is empty, when no cache can be obtained, or when no existing file
        // matches the url's cache key.
        String filePath = DiskLruCacheManager.getCachedFilePath(url);
        if (DEBUG) {
            LogUtils.d(TAG, "internalDisplayImage() called with: view = [" + imageView + "], imageUrl = "
                    + "[" + url + "], imageFilePath = [" + filePath + "], isSync = [" + isSync + "], "
                    + "isDirectSetImage = [" + isDirectSetImage + "], errorListener = [" + errorListener + "]");
        }
        if (!TextUtils.isEmpty(filePath)) {
            // ImageUtil.loadImage puts the image on the ImageView itself, so onSuccess has nothing
            // to do and only failures reach the callback.
            if (imageView instanceof ImageView && isDirectSetImage) {
                ImageUtil.loadImage((ImageView) imageView, new File(filePath), new ImageUtil.ImageLoadListener() {
                    @Override
                    public void onSuccess(Drawable resource) {

                    }

                    @Override
                    public void onFailure(Exception e) {
                        if (errorListener != null) {
                            errorListener.onFailure(e, url);
                        }
                    }
                });
            } else {
                // Other views, or an ImageView with isDirectSetImage false, get the file decoded
                // to a Drawable first.
                ImageUtil.loadDrawable(imageView.getContext(), new File(filePath), new ImageUtil.ImageLoadListener() {
                    @Override
                    public void onSuccess(Drawable resource) {
                        if (isDirectSetImage) {
                            // setBackground needs API 16; older devices use the deprecated
                            // setBackgroundDrawable.
                            if (CompatUtils.isApi16OrLater()) {
                                imageView.setBackground(resource);
                            } else {
                                imageView.setBackgroundDrawable(resource);
                            }
                        } else {
                            // The drawable reaches the callback only if it is the
                            // ImageLoadListener subtype, which has onSuccess; a plain
                            // ImageLoadCallback hears nothing on success.
                            if (errorListener instanceof ImageLoadListeners.ImageLoadListener) {
                                ((ImageLoadListeners.ImageLoadListener) errorListener).onSuccess(resource);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        if (errorListener != null) {
                            errorListener.onFailure(e, url);
                        }
                    }
                });
            }
        }
        // Reports only whether a cached path was found, not whether the load worked; the load's
        // outcome reaches only the listeners.
        return !TextUtils.isEmpty(filePath);
    }

    /**
     * Passed to the callback when the url has no entry in the disk cache; it carries no message.
     */
    public static class NotFoundImageException extends Exception {
        private static final long serialVersionUID = -1637507089823561879L;
    }
}
