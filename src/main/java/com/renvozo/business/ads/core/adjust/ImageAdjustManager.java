/*
 * Picks the AdRenderer that loads an ad image into an ImageView from an image adjust rule id. Rule
 * 1 selects the 7:5 crop renderer, and every other id falls back to the default renderer.
 */
package com.renvozo.business.ads.core.adjust;

import com.renvozo.business.ads.core.presenter.AdRenderer;
import com.renvozo.business.ads.core.adjust.image.DefaultImageAdjust;
import com.renvozo.business.ads.core.adjust.image.Ratio7To5ImageAdjust;
import com.renvozo.business.ads.core.utils.LogUtils;

/**
 * 图片适配类
 *
 */
public class ImageAdjustManager {

    private static final boolean logEnabled = LogUtils.enabled;
    /**
     * Both renderers are created once and shared by every caller, so getImageAdjust allocates
     * nothing and never returns null.
     */
    private static final AdRenderer defaultAdjust = new DefaultImageAdjust();
    private static final AdRenderer ratio7To5Adjust = new Ratio7To5ImageAdjust();

    public static final AdRenderer getImageAdjust(int adjustRuleId) {
        AdRenderer adjuster;
        // Any id other than 1, including 0 and negative values, reaches the default branch.
        switch (adjustRuleId) {
            case 1:
                if (logEnabled) {
                    LogUtils.logInfo("ImageAdjustManager", "[ImageAdjustManager] getImageAdjust(): IMAGE_7_5_ADJUST_CODE");
                }
                adjuster = ratio7To5Adjust;
                break;
            default:
                if (logEnabled) {
                    LogUtils.logInfo("ImageAdjustManager", "[ImageAdjustManager] getImageAdjust(): default image adjust code");
                }
                adjuster = defaultAdjust;
                break;
        }
        return adjuster;
    }
}
