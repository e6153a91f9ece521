/*
 * Builds a FIT_XY, clickable ImageView for a static image element, choosing the view class at
 * creation. asset_type 6 gets an AdImageVIew; launch type 1 with an element spanning nearly the
 * parent's width gets an inflated rounded-corner image; everything else gets a plain ImageView.
 * The rest matches GifImageBuilder: a cached-file check with a broken-resource report before
 * creation, then a SplashImageHelper drawable if present, else a cache load.
 */
package com.renvozo.business.ads.meitu.ui.generator.builder;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renvozo.business.ads.core.SplashImageHelper;
import com.renvozo.business.ads.core.data.DataManager;
import com.renvozo.business.ads.core.data.bean.RenderInfoBean;
import com.renvozo.business.ads.core.data.cache.disk.ImageLoadListeners.ImageLoadCallback;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.view.AdImageVIew;
import com.renvozo.business.ads.meitu.KitRequest;
import com.renvozo.makeup.R;

/**
 * 图片
 */

public class ImageViewBuilder extends ViewBuilder {
    private static final boolean DEBUG = LogUtils.isEnabled;

    @Override
    protected View createView(BuilderParams params) {
        return createImageView(params);
    }

    @Override
    protected void bindView(View view, BuilderParams params) {
        bindImageView((ImageView) view, params);
    }


    protected void bindImageView(ImageView imageView,final BuilderParams params) {
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setClickable(true);

        RenderInfoBean.ElementsBean element = params.getElement();

        String resourcePathOfImage = element.resource;// 图片地址或缓存地址

        //根据判断广告缓存中是否有这个数据，我们走不同的分支获取数据
        Drawable cachedDrawable = SplashImageHelper.getInstance().get(resourcePathOfImage);
        // A drawable found in SplashImageHelper is used directly and its entry removed, skipping
        // the asynchronous load.
        if (cachedDrawable != null) {
            if (DEBUG) {
                LogUtils.d("ImageViewBuilder", "[ImageViewBuilder] initData(): resource = " + resourcePathOfImage + " found in cache");
            }

            imageView.setImageDrawable(cachedDrawable);
            SplashImageHelper.getInstance().remove(resourcePathOfImage);
            return;
        }

        // A failed load sends the same broken-resource report as a failed renderability check.
        DataManager.ImageCacheHelper.loadImage(imageView,
                resourcePathOfImage,
                false,
                true, new ImageLoadCallback() {
                    @Override
                    public void onFailure(Throwable e, String resourceUri) {
                        reportShown(params.getAdPresenter(), params.getAdInfo());
                    }
                });

    }

    @Override
    protected boolean isRenderable(BuilderParams params) {
        RenderInfoBean.ElementsBean element = params.getElement();

        // The image must be in the disk cache before any view is created; otherwise build returns
        // false after reporting.
        if (DataManager.ImageCacheHelper.hasCachedFile(element.resource)) {
            return true;
        }
        reportShown(params.getAdPresenter(), params.getAdInfo());
        if (DEBUG) {
            LogUtils.d("ImageViewBuilder", "setRenderIsFailed resource :" + element.resource);
        }
        return false;
    }

    protected ImageView createImageView(BuilderParams params) {
        RenderInfoBean.ElementsBean element = params.getElement();

        ImageView imageView;
        String imagePath = element.resource;
        if (DEBUG) {
            LogUtils.d("ImageViewBuilder", "resource has cache,path: :" + imagePath);
        }
        // asset_type 6 takes the AdImageVIew class regardless of launch type, and adPresenter is
        // not consulted on this path.
        if (element.asset_type == 6) {
            imageView = new AdImageVIew(params.getParent().getContext());
        } else {
            KitRequest adPresenter = params.getAdPresenter();
            ViewGroup parent = params.getParent();
            // Computes the same params that addViewToParent computes again later; only the width
            // is used here.
            ViewGroup.LayoutParams layoutParams = createLayoutParams(params.getAdInfo(), params.getElement());
            // launcher类型是1
            if (1 == adPresenter.getLaunchType() && Math.abs(layoutParams.width - parent.getLayoutParams().width) < 10) {
                // Reached for launch type 1 when the element width is within 10 px of the parent's
                // layout-params width. Both MATCH_PARENT gives a difference of 0, and 700 against
                // 706 gives 6, so both inflate the rounded layout. attachToRoot is false so that
                // ViewBuilder adds the view with its own layout params.
                imageView = (ImageView) LayoutInflater.from(parent.getContext()).inflate(R.layout.mtb_kit_mt_image_round_corner, parent, false);
            } else {
                //普通 sdk
                imageView = new ImageView(params.getParent().getContext());
            }
        }
        return imageView;
    }
}
