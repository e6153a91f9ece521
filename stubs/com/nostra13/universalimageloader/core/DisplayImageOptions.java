package com.nostra13.universalimageloader.core;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

/**
 * Stand-in for the app's fork of Universal Image Loader 1.9.5 (shadows the served class of the
 * same name). It has the builder settings the app uses, the fork's
 * memoryCacheExtraOptions/diskCacheExtraOptions(maxWidth, maxHeight), and the getters the served
 * loading tasks read. The memory cache size caps the size an image is decoded and kept in memory
 * at (see ImageLoader); the disk cache size is kept with the options, while the served tasks size
 * disk copies by the configuration. Settings the app never makes (pre/post processors, delay,
 * downloader extra, handler, sync loading) read as unset.
 */
public final class DisplayImageOptions {
    private final Builder values;

    private DisplayImageOptions(Builder builder) {
        values = new Builder().copy(builder);
    }

    public static DisplayImageOptions createSimple() {
        return new Builder().build();
    }

    public boolean shouldShowImageOnLoading() {
        return values.imageResOnLoading != 0;
    }

    public boolean shouldShowImageForEmptyUri() {
        return values.imageResForEmptyUri != 0;
    }

    public boolean shouldShowImageOnFail() {
        return values.imageResOnFail != 0;
    }

    public Drawable getImageOnLoading(Resources res) {
        return drawable(res, values.imageResOnLoading);
    }

    public Drawable getImageForEmptyUri(Resources res) {
        return drawable(res, values.imageResForEmptyUri);
    }

    public Drawable getImageOnFail(Resources res) {
        return drawable(res, values.imageResOnFail);
    }

    private static Drawable drawable(Resources res, int resId) {
        return resId != 0 ? res.getDrawable(resId) : null;
    }

    public boolean isResetViewBeforeLoading() {
        return values.resetViewBeforeLoading;
    }

    public boolean isCacheInMemory() {
        return values.cacheInMemory;
    }

    public boolean isCacheOnDisk() {
        return values.cacheOnDisk;
    }

    public ImageScaleType getImageScaleType() {
        return values.imageScaleType;
    }

    public BitmapFactory.Options getDecodingOptions() {
        return values.decodingOptions;
    }

    public boolean isConsiderExifParams() {
        return values.considerExifParams;
    }

    public BitmapDisplayer getDisplayer() {
        return values.displayer;
    }

    /** Fork: the largest size kept in the memory cache, null when not set. */
    public ImageSize getMemoryCacheExtraSize() {
        return values.memoryCacheExtraSize;
    }

    /** Fork: the largest size meant for the disk cache, null when not set. */
    public ImageSize getDiskCacheExtraSize() {
        return values.diskCacheExtraSize;
    }

    public boolean shouldPreProcess() {
        return false;
    }

    public boolean shouldPostProcess() {
        return false;
    }

    public boolean shouldDelayBeforeLoading() {
        return false;
    }

    public int getDelayBeforeLoading() {
        return 0;
    }

    public Object getExtraForDownloader() {
        return null;
    }

    public BitmapProcessor getPreProcessor() {
        return null;
    }

    public BitmapProcessor getPostProcessor() {
        return null;
    }

    public Handler getHandler() {
        return null;
    }

    boolean isSyncLoading() {
        return false;
    }

    public static class Builder {
        private int imageResOnLoading;
        private int imageResForEmptyUri;
        private int imageResOnFail;
        private boolean resetViewBeforeLoading;
        private boolean cacheInMemory;
        private boolean cacheOnDisk;
        private ImageScaleType imageScaleType = ImageScaleType.IN_SAMPLE_POWER_OF_2;
        private BitmapFactory.Options decodingOptions = new BitmapFactory.Options();
        private boolean considerExifParams;
        private BitmapDisplayer displayer = DefaultConfigurationFactory.createBitmapDisplayer();
        private ImageSize memoryCacheExtraSize;
        private ImageSize diskCacheExtraSize;

        public Builder showImageOnLoading(int imageRes) {
            imageResOnLoading = imageRes;
            return this;
        }

        public Builder showImageForEmptyUri(int imageRes) {
            imageResForEmptyUri = imageRes;
            return this;
        }

        public Builder showImageOnFail(int imageRes) {
            imageResOnFail = imageRes;
            return this;
        }

        public Builder resetViewBeforeLoading(boolean resetViewBeforeLoading) {
            this.resetViewBeforeLoading = resetViewBeforeLoading;
            return this;
        }

        public Builder cacheInMemory(boolean cacheInMemory) {
            this.cacheInMemory = cacheInMemory;
            return this;
        }

        public Builder cacheOnDisk(boolean cacheOnDisk) {
            this.cacheOnDisk = cacheOnDisk;
            return this;
        }

        public Builder imageScaleType(ImageScaleType imageScaleType) {
            this.imageScaleType = imageScaleType;
            return this;
        }

        public Builder considerExifParams(boolean considerExifParams) {
            this.considerExifParams = considerExifParams;
            return this;
        }

        public Builder displayer(BitmapDisplayer displayer) {
            this.displayer = displayer;
            return this;
        }

        /** Fork: images are decoded and kept in memory at no more than this size. */
        public Builder memoryCacheExtraOptions(int maxImageWidth, int maxImageHeight) {
            memoryCacheExtraSize = new ImageSize(maxImageWidth, maxImageHeight);
            return this;
        }

        /** Fork: the largest size for the disk cache copy. */
        public Builder diskCacheExtraOptions(int maxImageWidth, int maxImageHeight) {
            diskCacheExtraSize = new ImageSize(maxImageWidth, maxImageHeight);
            return this;
        }

        public Builder cloneFrom(DisplayImageOptions options) {
            return copy(options.values);
        }

        private Builder copy(Builder other) {
            imageResOnLoading = other.imageResOnLoading;
            imageResForEmptyUri = other.imageResForEmptyUri;
            imageResOnFail = other.imageResOnFail;
            resetViewBeforeLoading = other.resetViewBeforeLoading;
            cacheInMemory = other.cacheInMemory;
            cacheOnDisk = other.cacheOnDisk;
            imageScaleType = other.imageScaleType;
            decodingOptions = other.decodingOptions;
            considerExifParams = other.considerExifParams;
            displayer = other.displayer;
            memoryCacheExtraSize = other.memoryCacheExtraSize;
            diskCacheExtraSize = other.diskCacheExtraSize;
            return this;
        }

        public DisplayImageOptions build() {
            return new DisplayImageOptions(this);
        }
    }
}
