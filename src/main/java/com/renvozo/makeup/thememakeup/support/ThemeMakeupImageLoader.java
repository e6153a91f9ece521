/*
 * Shows theme makeup images through the shared Universal Image Loader instance, using its AsGif
 * display calls. Four option sets are built once as static fields and chosen by image kind:
 * thumbnails, alternate thumbnails, plain URLs, and covers and logos. The cover methods can attach
 * listeners that drive a RoundProgressBar. When a concrete has no thumbnail URL, its thumbnail
 * falls back to a bundled asset whose path comes from ThemeMakeupDataLoader. preloadImage uses
 * isImageCached to skip images that are already in the memory or disk cache.
 */
package com.renvozo.makeup.thememakeup.support;

import android.text.TextUtils;
import android.widget.ImageView;

import com.renvozo.makeup.R;
import com.renvozo.makeup.bean.ThemeMakeupCategory;
import com.renvozo.makeup.bean.ThemeMakeupConcrete;
import com.renvozo.makeup.beauty.v3.widget.RoundProgressBar;
import com.renvozo.makeup.thememakeup.manager.ThemeMakeupManager;
import com.renvozo.makeup.util.ImageOptionsFactory;
import com.renvozo.makeup.widget.banner.BannerImageListeners;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.utils.ConfigurationUtils;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

/**
 * 美妆图片加载处理类
 */
public class ThemeMakeupImageLoader {
    private static DisplayImageOptions concreteOptions = ImageOptionsFactory.colorPlaceholderOptions();
    private static DisplayImageOptions concreteAltOptions = ImageOptionsFactory.thumbPlaceholderOptions();
    private static DisplayImageOptions stringOptions = ImageOptionsFactory.noFadeOptions();
    private static DisplayImageOptions coverOptions = ImageOptionsFactory.noFadeColorOptions();

    public static void showCategoryLogo(ThemeMakeupCategory category, ImageView logoImageView) {
        String logo = category.getLogo();
        ImageLoader.getInstance().displayImageAsGif(logo, logoImageView, coverOptions);
    }

    public static void showCategoryCover(ThemeMakeupCategory category, ImageView coverImageView,
                                         RoundProgressBar progressBar) {
        // Passing false as checkActualViewSize tells the aware object not to measure the view's
        // real size when it computes the target size.
        ImageViewAware imageAware = new ImageViewAware(coverImageView, false);
        String cover = category.getCover();
        // The loading listener and the progress listener both update the given progress bar while
        // the cover loads.
        ImageLoader.getInstance().displayImageAsGif(cover, imageAware, coverOptions, true,
                new BannerImageListeners.BannerLoadingListener(progressBar),
                new BannerImageListeners.BannerProgressListener(progressBar));
    }

    public static void showConcreteThumbnail(ThemeMakeupConcrete concrete, ImageView thumbnailImageView) {
        if (ThemeMakeupManager.isNoneConcrete(concrete)) {
            // For the none concrete the loader first gets a null URI, and the local shape resource
            // is set afterwards, so the shape is what the view ends up showing.
            ImageLoader.getInstance().displayImageAsGif(null, thumbnailImageView);
            thumbnailImageView.setImageResource(R.drawable.theme_makeup_concrete_none_shape);
        } else {
            ConfigurationUtils.initCommonConfiguration(thumbnailImageView.getContext(), false);
            String makeupId = concrete.getMakeupId();
            String thumbnail = concrete.getThumbnail();
            if (TextUtils.isEmpty(thumbnail)) {
                thumbnail = ThemeMakeupDataLoader.getThumbnailPath(makeupId);
                thumbnail = ImageDownloader.Scheme.ASSETS.wrap(thumbnail);
            }
            ImageLoader.getInstance().displayImageAsGif(thumbnail, thumbnailImageView, concreteOptions);
        }
    }

    public static void showConcreteCover(ThemeMakeupConcrete concrete, ImageView coverImageView,
                                         RoundProgressBar progressBar) {
        String cover = concrete.getCover();
        ImageLoader.getInstance().displayImageAsGif(cover, coverImageView, true, coverOptions,
                new BannerImageListeners.BannerLoadingListener(progressBar),
                new BannerImageListeners.BannerProgressListener(progressBar));
    }

    /**
     * 预加载图片
     */
    public static void preloadImage(String imageUrl) {
        // Only uncached images are fetched; the load has no view and a null listener, so it only
        // fills whatever caches stringOptions enable.
        if (!isImageCached(imageUrl)) {
            ImageLoader.getInstance().loadImageAsGif(imageUrl, stringOptions, null);
        }
    }

    /**
     * 加载指定url的图片至指定ImageView
     */
    public static void showImage(String imageUrl, ImageView imageView) {
        ImageLoader.getInstance().displayImageAsGif(imageUrl, imageView, stringOptions);
    }

    public static void showConcreteThumbnailAlt(ThemeMakeupConcrete concrete, ImageView thumbnailImageView) {
        // Unlike showConcreteThumbnail, the none concrete gets only the null URI and no shape
        // resource, and the other images use concreteAltOptions.
        if (ThemeMakeupManager.isNoneConcrete(concrete)) {
            ImageLoader.getInstance().displayImageAsGif(null, thumbnailImageView);
        } else {
            ConfigurationUtils.initCommonConfiguration(thumbnailImageView.getContext(), false);
            String makeupId = concrete.getMakeupId();
            String thumbnail = concrete.getThumbnail();
            if (TextUtils.isEmpty(thumbnail)) {
                thumbnail = ThemeMakeupDataLoader.getThumbnailPath(makeupId);
                thumbnail = ImageDownloader.Scheme.ASSETS.wrap(thumbnail);
            }
            ImageLoader.getInstance().displayImageAsGif(thumbnail, thumbnailImageView, concreteAltOptions);
        }
    }

    /**
     * 判断图片是否已被缓存
     */
    public static boolean isImageCached(String imgUri) {
        // True if either the memory cache or the disk cache holds the URI; memory is checked
        // first.
        return MemoryCacheUtils.isInMemoryCache(imgUri, ImageLoader.getInstance().getMemoryCache())
                || DiskCacheUtils.isInDiskCacheAsGif(imgUri, ImageLoader.getInstance().getDiskCache());
    }

    /**
     * 加载美妆封面图（不显示进度）
     */
    public static void showConcreteCoverNoProgress(ThemeMakeupConcrete concrete, ImageView coverImageView) {
        ImageViewAware imageAware = new ImageViewAware(coverImageView, false);
        String cover = concrete.getCover();
        // Same as showCategoryCover but for a concrete, and with both listeners null, so no
        // progress bar is updated.
        ImageLoader.getInstance().displayImageAsGif(cover, imageAware, coverOptions, true, null, null);
    }
}
