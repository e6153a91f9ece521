/*
 * Shows a DFP native content ad in gallery form. displayView hands the ad, dspRender, adView and
 * rootView to DfpPresenterHelper.displayGallery with an anonymous GalleryCallback. On bind success
 * the logo, headline, body and call-to-action views are registered on adView and the ad is
 * attached. The display strategy is then told of success if present, and the generator reports
 * success. Failures and image errors are handled as in the other generators here, and each
 * callback does nothing after destroy.
 */
package com.renvozo.business.ads.dfp.generator;

import android.widget.ImageView;

import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.dsp.bean.DspRender;
import com.renvozo.business.ads.core.presenter.DisplayStrategy;
import com.renvozo.business.ads.core.presenter.gallery.GalleryCallback;
import com.renvozo.business.ads.core.presenter.gallery.GalleryDisplayView;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.dfp.DfpPresenterHelper;
import com.renvozo.business.ads.dfp.DfpRequest;
import com.renvozo.business.ads.dfp.data.bean.DfpInfoBean;

/**
 * Dfp 画廊广告展示.
 *
 */
public class DfpGalleryGenerator extends BaseDfpLayoutGenerator<GalleryDisplayView> {
    private static final boolean DEBUG = LogUtils.enabled;
    private static final String TAG = "DfpGalleryGenerator";

    public DfpGalleryGenerator(ConfigInfo.Config config, DfpRequest request, DspRender dspRender, DfpInfoBean data) {
        super(config, request, dspRender, data);
    }

    @Override
    protected void displayView() {
        if (DEBUG) {
            LogUtils.logInfo(TAG, "[DfpGalleryGenerator] displayView()");
        }
        // Needs validate to have passed, since the ad is read from data without checks.
        DfpPresenterHelper.displayGallery(data.dfpNativeAd.nativeContentAd, dspRender, adView, rootView, new GalleryCallback() {
            @Override
            public void onBindViewSuccess(GalleryDisplayView displayView) {
                if (isDestroyed()) {
                    // Avoid invoke after generator destroyed.
                    return;
                }
                // super is GalleryCallback's handler.
                super.onBindViewSuccess(displayView);
                if (DEBUG) {
                    LogUtils.logInfo(TAG, "[DfpGalleryGenerator] onBindViewSuccess()");
                }
                // No image view is registered on adView here, only the logo and the three text and
                // button views.
                adView.setLogoView(displayView.getLogoView());
                adView.setHeadlineView(displayView.getHeadlineView());
                adView.setBodyView(displayView.getBodyView());
                adView.setCallToActionView(displayView.getCallToActionView());

                // The ad is read from data at callback time rather than captured beforehand.
                adView.setNativeAd(data.dfpNativeAd.nativeContentAd);
                DisplayStrategy strategy = displayView.getDisplayStrategy();
                if (strategy != null) {
                    strategy.displaySuccess();
                }
                // Success also evicts the unit's cached ad in the base class.
                onGeneratorSuccess(displayView);
            }

            @Override
            public void onImageDisplayException(GalleryDisplayView displayView, ImageView imageView, String resourceUrl) {
                if (isDestroyed()) {
                    // Avoid invoke after generator destroyed.
                    return;
                }
                if (DEBUG) {
                    LogUtils.logInfo(TAG, "[DfpGalleryGenerator] onImageDisplayException()");
                }
                super.onImageDisplayException(displayView, imageView, resourceUrl);
                // Image errors report the broken resource without failing the generator.
                reportBrokenResource();
            }

            @Override
            public void onBindViewFailure(GalleryDisplayView displayView) {
                if (isDestroyed()) {
                    // Avoid invoke after generator destroyed.
                    return;
                }
                if (DEBUG) {
                    LogUtils.logInfo(TAG, "[DfpGalleryGenerator] onBindViewFailure()");
                }
                super.onBindViewFailure(displayView);
                // 渲染失败，通知父类
                onGeneratorFailure();
            }

            @Override
            public void onAdjustFailure(GalleryDisplayView displayView) {
                if (isDestroyed()) {
                    // Avoid invoke after generator destroyed.
                    return;
                }
                if (DEBUG) {
                    LogUtils.logInfo(TAG, "[DfpGalleryGenerator] onAdjustFailure()");
                }
                // Adjust failure, like bind failure, ends in onGeneratorFailure and cache
                // eviction.
                super.onAdjustFailure(displayView);
                // 适配失败，通知父类
                onGeneratorFailure();
            }
        });

    }
}
