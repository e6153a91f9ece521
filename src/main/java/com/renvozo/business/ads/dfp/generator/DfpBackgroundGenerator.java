/*
 * Shows a DFP native content ad as a background image. displayView passes the ad, dspRender,
 * adView and rootView to DfpPresenterHelper.displayBackground along with an anonymous
 * BackgroundCallback. Each callback returns at once if the generator is destroyed. Otherwise it
 * runs the callback's default handling, then either binds and reports success, reports a broken
 * resource, or reports failure.
 */
package com.renvozo.business.ads.dfp.generator;

import android.widget.ImageView;

import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.dsp.bean.DspRender;
import com.renvozo.business.ads.core.presenter.background.BackgroundCallback;
import com.renvozo.business.ads.core.background.BackgroundDisplayView;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.dfp.DfpPresenterHelper;
import com.renvozo.business.ads.dfp.DfpRequest;
import com.renvozo.business.ads.dfp.data.bean.DfpInfoBean;

/**
 * Dfp 背景广告展示.
 *
 */
public class DfpBackgroundGenerator extends BaseDfpLayoutGenerator<BackgroundDisplayView> {
    private static final boolean DEBUG = LogUtils.enabled;
    private static final String TAG = "DfpBackgroundGenerator";

    public DfpBackgroundGenerator(ConfigInfo.Config config, DfpRequest request, DspRender dspRender, DfpInfoBean data) {
        super(config, request, dspRender, data);
    }

    @Override
    protected void displayView() {
        if (DEBUG) {
            LogUtils.logInfo(TAG, "[DfpBackgroundGenerator] displayView()");
        }
        // Reads data.dfpNativeAd.nativeContentAd without checks, so it relies on validate having
        // passed.
        DfpPresenterHelper.displayBackground(data.dfpNativeAd.nativeContentAd, dspRender, adView, rootView, new BackgroundCallback() {
            @Override
            public void onBindViewSuccess(BackgroundDisplayView displayView) {
                if (DEBUG) {
                    LogUtils.logInfo(TAG, "[DfpBackgroundGenerator][generator] onBindViewSuccess.");
                }
                if (isDestroyed()) {
                    // Avoid invoke after generator destroyed.
                    return;
                }
                // super here is BackgroundCallback's handler, because this is an anonymous
                // subclass of it.
                super.onBindViewSuccess(displayView);
                // Only the image view is registered on adView before the ad itself; the success
                // that follows also evicts this unit's cache entry in the base class.
                adView.setImageView(displayView.getImageView());
                adView.setNativeAd(data.dfpNativeAd.nativeContentAd);
                onGeneratorSuccess(displayView);
            }

            @Override
            public void onImageDisplayException(BackgroundDisplayView displayView, ImageView imageView, String resourceUrl) {
                if (DEBUG) {
                    LogUtils.logWarning(TAG, "[DfpBackgroundGenerator][generator] onImageDisplayException. \n" + "url : " + resourceUrl);
                }
                if (isDestroyed()) {
                    // Avoid invoke after generator destroyed.
                    return;
                }
                super.onImageDisplayException(displayView, imageView, resourceUrl);
                // An image load error is reported but does not fail the generator, so the cache
                // entry is kept.
                reportBrokenResource();
            }

            @Override
            public void onBindViewFailure(BackgroundDisplayView displayView) {
                if (DEBUG) {
                    LogUtils.logWarning(TAG, "[DfpBackgroundGenerator][generator] onBindViewFailure.");
                }
                if (isDestroyed()) {
                    // Avoid invoke after generator destroyed.
                    return;
                }
                // Bind failure ends the generator and, through the base class, evicts the unit's
                // cached ad.
                super.onBindViewFailure(displayView);
                // 渲染失败，通知父类
                onGeneratorFailure();
            }

            @Override
            public void onAdjustFailure(BackgroundDisplayView displayView) {
                if (DEBUG) {
                    LogUtils.logWarning(TAG, "[DfpBackgroundGenerator][generator] onAdjustFailure.");
                }
                if (isDestroyed()) {
                    // Avoid invoke after generator destroyed.
                    return;
                }
                // Adjust failure is handled the same way as bind failure.
                super.onAdjustFailure(displayView);
                // 适配失败，通知父类
                onGeneratorFailure();
            }
        });

    }
}
