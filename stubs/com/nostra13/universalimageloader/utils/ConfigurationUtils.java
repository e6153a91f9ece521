package com.nostra13.universalimageloader.utils;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Stand-in for the app's fork of Universal Image Loader 1.9.5: the shared configuration of the
 * app's ImageLoader and the display options its screens use, built with the served
 * ImageLoaderConfiguration and DisplayImageOptions builders.
 */
public final class ConfigurationUtils {
    private ConfigurationUtils() {
    }

    /**
     * Sets up ImageLoader with the default configuration (memory cache, disk cache in the app's
     * cache folder, the downloader and decoder) unless it is set up already. writeLogs turns on
     * UIL's debug log.
     */
    public static synchronized void initCommonConfiguration(Context context, boolean writeLogs) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context.getApplicationContext());
            if (writeLogs) {
                builder.writeDebugLogs();
            }
            imageLoader.init(builder.build());
        }
    }

    /** Downloaded images, kept in memory and on disk, with a drawable for each state. */
    public static DisplayImageOptions getHttpDownloadDisOptions(int loadingRes, int emptyUriRes, int failRes) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(loadingRes)
                .showImageForEmptyUri(emptyUriRes)
                .showImageOnFail(failRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /**
     * Album thumbnails of local pictures: decoded at most size x size, kept in memory only,
     * turned by their EXIF orientation, with one drawable for every state.
     */
    public static DisplayImageOptions getAlbumThumbsDisOptions(int size, int placeholderRes) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholderRes)
                .showImageForEmptyUri(placeholderRes)
                .showImageOnFail(placeholderRes)
                .cacheInMemory(true)
                .considerExifParams(true)
                .memoryCacheExtraOptions(size, size)
                .build();
    }
}
