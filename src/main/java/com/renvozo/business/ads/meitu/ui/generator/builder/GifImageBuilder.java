/*
 * Builds a FIT_XY, clickable ImageView for an animated image element. It builds only when the
 * resource is already in the disk cache, and reports a broken resource otherwise. Binding prefers
 * a drawable that SplashImageHelper holds under the resource key, removing that entry once it is
 * used. If no such drawable exists, it falls back to loading through the image cache, with a
 * report on failure.
 */
package com.renvozo.business.ads.meitu.ui.generator.builder;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.renvozo.business.ads.core.SplashImageHelper;
import com.renvozo.business.ads.core.data.DataManager;
import com.renvozo.business.ads.core.data.bean.RenderInfoBean;
import com.renvozo.business.ads.core.data.cache.disk.ImageLoadListeners.ImageLoadCallback;
import com.renvozo.business.ads.core.utils.LogUtils;

/**
 * 动态图片
 */

public class GifImageBuilder extends ViewBuilder {
    private static final boolean DEBUG = LogUtils.isEnabled;

    @Override
    protected View createView(BuilderParams params) {
        return createImageView(params);
    }

    protected void bindImageView(final ImageView imageView,final BuilderParams params) {
        RenderInfoBean.ElementsBean element = params.getElement();
        // FIT_XY stretches the image to exactly the element's box, ignoring aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setClickable(true);
        if (DEBUG) {
            LogUtils.d("GifImageBuilder", "syncDisplayCachedImageAsGif resource :" + element.resource);
        }
        //根据判断广告缓存中是否有这个数据，我们走不同的分支获取数据
        Drawable cachedDrawable = SplashImageHelper.getInstance().get(element.resource);
        if (cachedDrawable != null) {
            if (DEBUG) {
                LogUtils.d("GifImageBuilder", "[GifImageBuilder] initData(): resource" + element.resource + " found in cache");
            }

            imageView.setImageDrawable(cachedDrawable);
            // Drops the helper's entry once the drawable is on the view, and the asynchronous load
            // below is skipped.
            SplashImageHelper.getInstance().remove(element.resource);
            return;
        }
        // Same call and flags as ImageViewBuilder; a failed load sends the broken-resource report
        // through reportShown.
        DataManager.ImageCacheHelper.loadImage(imageView, element.resource, false, true
                , new ImageLoadCallback() {
                    @Override
                    public void onFailure(Throwable e, String resourceUri) {
                        reportShown(params.getAdPresenter(), params.getAdInfo());
                    }
                });

    }

    @Override
    protected boolean isRenderable(BuilderParams params) {
        RenderInfoBean.ElementsBean element = params.getElement();
        // Only a file already in the disk cache counts as renderable; there is no network fallback
        // at this stage.
        if (DataManager.ImageCacheHelper.hasCachedFile(element.resource)) {
            return true;
        }
        reportShown(params.getAdPresenter(), params.getAdInfo());
        if (DEBUG) {
            LogUtils.d("GifImageBuilder", "setRenderIsFailed resource :" + element.resource);
        }
        return false;
    }

    @Override
    protected void bindView(View view,BuilderParams params) {
        bindImageView((ImageView) view, params);
    }

    protected ImageView createImageView(BuilderParams params) {
        return new ImageView(params.getParent().getContext());
    }

}
