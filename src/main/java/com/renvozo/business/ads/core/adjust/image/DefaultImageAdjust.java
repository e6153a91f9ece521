/*
 * Default AdRenderer: it hands the URL and target ImageView to the shared image cache loader and
 * only steps in when loading fails.
 */
package com.renvozo.business.ads.core.adjust.image;

import android.widget.ImageView;

import com.renvozo.business.ads.core.presenter.AdData;
import com.renvozo.business.ads.core.presenter.AdRenderer;
import com.renvozo.business.ads.core.presenter.DisplayCallback;
import com.renvozo.business.ads.core.data.DataManager;
import com.renvozo.business.ads.core.data.cache.disk.ImageLoadListeners;
import com.renvozo.business.ads.core.utils.LogUtils;

/**
 * 实现 {@link AdRenderer}接口，默认的图片适配。
 *
 */
public class DefaultImageAdjust implements AdRenderer {

    private static final boolean logEnabled = LogUtils.enabled;

    @Override
    public void render(final AdData displayView, final DisplayCallback<AdData> controlStrategy, final ImageView imageView, final String url) {
        if (logEnabled) {
            LogUtils.logInfo("DefaultImageAdjust", "adjustImage() called with: displayView = [" + displayView + "], controlStrategy = [" + controlStrategy + "], imageView = [" + imageView + "], url = [" + url + "]");
        }
        // Only onFailure is overridden, so a successful load runs nothing in this class. A failure
        // reports the ad data, the view and the URL through controlStrategy.onImageLoaded.
        DataManager.ImageCacheHelper.loadImage(imageView, url, false, true, new ImageLoadListeners.ImageLoadCallback() {
            @Override
            public void onFailure(Throwable e, String uri) {
                if(logEnabled){
                    LogUtils.logInfo("DefaultImageAdjust", "catchException() called with: e = [" + e + "], uri = [" + uri + "]");
                }
                // controlStrategy may be null; in that case a failure is only logged and no
                // callback is made.
                if(controlStrategy != null) {
                    controlStrategy.onImageLoaded(displayView, imageView, url);
                }
            }
        });
    }

}
