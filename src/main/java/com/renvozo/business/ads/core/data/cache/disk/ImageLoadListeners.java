package com.renvozo.business.ads.core.data.cache.disk;

import android.graphics.drawable.Drawable;

/**
 * Callbacks of the cached-image loads (DataManager.ImageCacheHelper#loadImage, DiskImageLoader).
 */
public final class ImageLoadListeners {

    private ImageLoadListeners() {
    }

    /**
     * Told when the image is not in the cache or can't be shown.
     */
    public interface ImageLoadCallback {
        void onFailure(Throwable e, String url);
    }

    /**
     * Also handed the loaded image when the load doesn't set it on the view itself.
     */
    public interface ImageLoadListener extends ImageLoadCallback {
        void onSuccess(Drawable drawable);
    }
}
