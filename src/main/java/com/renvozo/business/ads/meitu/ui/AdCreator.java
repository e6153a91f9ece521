/*
 * Dispatches ad creation to a view generator chosen by ad position and, for normal positions, by
 * the request's launch type. createAd first takes the container layout from the DspRender and
 * stops if it is null. Position 3 goes to a video generator, positions 1 and 5 go through
 * createNormalAd, and position 4 or any other value builds nothing. Each generator is built from
 * the DspRender's view request, cast to KitRequest, and is then given the bean, container and
 * callback. After the switch the container is asked to lay out again, whether or not a generator
 * ran.
 */
package com.renvozo.business.ads.meitu.ui;

import com.renvozo.business.ads.core.callback.GeneratorCallback;
import com.renvozo.business.ads.core.data.bean.AdsInfoBean;
import com.renvozo.business.ads.core.dsp.bean.DspRender;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.business.ads.meitu.KitRequest;
import com.renvozo.business.ads.meitu.ui.generator.EmptyAdGenerator;
import com.renvozo.business.ads.meitu.ui.generator.FullScreenInterstitialGenerator;
import com.renvozo.business.ads.meitu.ui.generator.InterstitialGenerator;
import com.renvozo.business.ads.meitu.ui.generator.VideoGenerator;

public final class AdCreator {

    /**
     * Read once when the class is initialized, so later changes to LogUtils.enabled do not reach
     * this class.
     */
    private static final boolean DEBUG = LogUtils.enabled;

    /**
     * 创建广告视图，开屏广告或者普通广告位
     * @param adPosition            对应的广告位
     * @param adsInfoBean           广告数据Bean
     * @param dspRender             广告
     * @param generatorCallback     广告生成回调
     */
    public static void createAd(int adPosition,
                                AdsInfoBean adsInfoBean,
                                DspRender dspRender,
                                GeneratorCallback generatorCallback) {
        // With no container nothing can be drawn, so the method returns before the switch:
        // requestLayout is skipped and the callback is never called.
        MtbBaseLayout adContainer = dspRender.getMtbBaseLayout();
        if (adContainer == null) {
            if (DEBUG) {
                LogUtils.logInfo("AdKit", "adContainer is null");
            }
            return;
        }
        // Positions 1 and 5 take the same path; for example, adPosition 5 with launch type 2 ends
        // in FullScreenInterstitialGenerator.
        switch (adPosition) {
            case 3:// 开屏广告
                createStartupAd(adsInfoBean, dspRender, adContainer, generatorCallback);
                break;
            case 1:
                createNormalAd(adsInfoBean, dspRender, adContainer, generatorCallback);
                break;
            case 5:
                createNormalAd(adsInfoBean, dspRender, adContainer, generatorCallback);
                break;
            case 4:// 翻页广告 不支持
                if (DEBUG) {
                    LogUtils.logInfo("AdKit", "don't support AD_TYPE_PAGING_ADS in the version");
                }
                break;
            default:
                break;
        }
        // Runs after every branch, including the paging and default cases that generate nothing.
        adContainer.requestLayout();
    }

    private static void createStartupAd(AdsInfoBean adsInfoBean, DspRender dspRender, MtbBaseLayout adContainer, GeneratorCallback generatorCallback) {
        if (DEBUG) {
            LogUtils.logInfo("AdKit", "onCreateAdStartupGenerator " + adContainer);
        }
        if (adContainer != null) {
            // The view request must be a KitRequest or the cast throws ClassCastException.
            new VideoGenerator((KitRequest) dspRender.getViewRequest(), dspRender).generate(adsInfoBean, adContainer, generatorCallback);
        }
    }

    private static void createNormalAd(AdsInfoBean adsInfoBean, DspRender dspRender, MtbBaseLayout adContainer, GeneratorCallback generatorCallback) {
        if (DEBUG) {
            LogUtils.logInfo("AdKit", "onCreateAdGenerator " + adContainer);
        }
        KitRequest kitRequest = (KitRequest) dspRender.getViewRequest();
        // A null request skips generation entirely, and the callback is not called. Launch type 1
        // gives an interstitial, 2 a full-screen interstitial, and any other value (for example 0)
        // an empty generator.
        if (adContainer != null && kitRequest != null) {
            if (kitRequest.getLaunchType() == 1) {
                new InterstitialGenerator(kitRequest, dspRender).generate(adsInfoBean, adContainer, generatorCallback);
            } else if (kitRequest.getLaunchType() == 2) {
                new FullScreenInterstitialGenerator(kitRequest, dspRender).generate(adsInfoBean, adContainer, generatorCallback);
            } else {
                new EmptyAdGenerator(kitRequest, dspRender).generate(adsInfoBean, adContainer, generatorCallback);
            }
        }
    }
}
