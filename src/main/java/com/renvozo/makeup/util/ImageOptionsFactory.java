/*
 * Builds Universal Image Loader display option presets. Every preset except whiteOptions caches in
 * memory and on disk; they differ in placeholder images or colours, rounded corners and whether
 * the view is reset before loading.
 */
package com.renvozo.makeup.util;

import com.renvozo.library.util.device.ScreenUtil;
import com.renvozo.makeup.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class ImageOptionsFactory {

    /**
     * 50dp converted to pixels once at class load; this is the radius reached at round 100.
     */
    private static final int ROUND_SIZE = ScreenUtil.dp2px(50f);

    public static DisplayImageOptions defaultOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /**
     * @param round 0~100，圆角半径占 50dp 的百分比
     */
    public static DisplayImageOptions roundedOptions(int loadingImage, int emptyUriImage, int failImage, int round) {
        // Clamps to 0..100, then scales with integer math: if ROUND_SIZE is 150 px, round 40 gives
        // 60 px, and round 250 is cut to 100 and gives 150 px.
        round = round < 0 ? 0 : round;
        round = round > 100 ? 100 : round;
        round = ROUND_SIZE * round / 100;
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(loadingImage)
                .showImageForEmptyUri(emptyUriImage)
                .showImageOnFail(failImage)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(round))
                .build();
    }

    public static DisplayImageOptions colorPlaceholderOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnFail(R.color.colorf3f3f3)
                .showImageOnLoading(R.color.colorf3f3f3)
                .showImageForEmptyUri(R.color.colorf3f3f3)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    public static DisplayImageOptions thumbPlaceholderOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.ar_theme_makeup_default_thumb)
                .showImageOnLoading(R.drawable.ar_theme_makeup_default_thumb)
                .showImageForEmptyUri(R.drawable.ar_theme_makeup_default_thumb)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    public static DisplayImageOptions noFadeOptions() {
        // The target view is reset before each load and no placeholder is set, so it stays blank
        // until the image arrives.
        return new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    public static DisplayImageOptions noFadeColorOptions() {
        // Same reset and caching as noFadeOptions, with the flat colour shown while loading, on
        // failure and for an empty URI.
        return new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnFail(R.color.colorf3f3f3)
                .showImageOnLoading(R.color.colorf3f3f3)
                .showImageForEmptyUri(R.color.colorf3f3f3)
                .build();
    }

    public static DisplayImageOptions whiteOptions() {
        // Without disk caching, an image evicted from memory is loaded again from its source.
        return new DisplayImageOptions.Builder()
                .showImageOnFail(R.color.white20)
                .showImageOnLoading(R.color.white20)
                .showImageForEmptyUri(R.color.white20)
                .cacheInMemory(true)
                .build();
    }
}
