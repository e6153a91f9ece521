/*
 * Shows a DFP native content ad as a banner with image, logo, headline, body and call-to-action
 * views. initialize pads the base root view by 10 dp. displayView passes the captured
 * NativeContentAd with adView and rootView to DfpPresenterHelper.displayBanner. On bind success
 * the callback registers each asset view on adView, marks the display strategy successful and
 * reports success. Bind or adjust failure reports failure, and an image load error reports a
 * broken resource. Each callback does nothing once the generator is destroyed.
 */
package com.renvozo.business.ads.dfp.generator;

import android.widget.ImageView;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.dsp.bean.DspRender;
import com.renvozo.business.ads.core.presenter.DisplayStrategy;
import com.renvozo.business.ads.core.presenter.banner.BannerCallback;
import com.renvozo.business.ads.core.presenter.banner.BannerDisplayView;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.utils.UIUtils;
import com.renvozo.business.ads.dfp.DfpPresenterHelper;
import com.renvozo.business.ads.dfp.DfpRequest;
import com.renvozo.business.ads.dfp.data.bean.DfpInfoBean;

/**
 * Dfp banner 广告的物料展示.
 *
 */
public class DfpBannerGenerator extends BaseDfpLayoutGenerator<BannerDisplayView> {
    private static final boolean DEBUG = LogUtils.enabled;
    private static final String TAG = "DfpBannerGenerator";

    public DfpBannerGenerator(ConfigInfo.Config config, DfpRequest request, DspRender dspRender, DfpInfoBean data) {
        super(config, request, dspRender, data);
    }

    @Override
    protected void initialize() {
        super.initialize();
        // Must follow super.initialize, which creates rootView; 10 dp is converted to pixels and
        // applied on every side.
        int padding = UIUtils.dp2px(rootView.getContext(), 10F);
        rootView.setPadding(padding, padding, padding, padding);
    }

    @Override
    protected void displayView() {
        // A final local holds the ad, so the callback binds the same object even after
        // destroyDfpView sets data to null.
        final NativeContentAd nativeContentAd = data.dfpNativeAd.nativeContentAd;

        if (DEBUG) {
            LogUtils.logInfo(TAG, "[DfpBannerGenerator] displayView()");
        }
        DfpPresenterHelper.displayBanner(nativeContentAd, dspRender, adView, rootView, new BannerCallback() {
            @Override
            public void onBindViewSuccess(BannerDisplayView displayView) {
                if (isDestroyed()) {
                    // Avoid invoke after generator destroyed.
                    return;
                }
                // super is BannerCallback's own handler, not the generator's.
                super.onBindViewSuccess(displayView);

                // content ad bind
                adView.setImageView(displayView.getImageView());
                adView.setLogoView(displayView.getLogoView());
                adView.setHeadlineView(displayView.getHeadlineView());
                adView.setBodyView(displayView.getBodyView());
                adView.setCallToActionView(displayView.getCallToActionView());
                // The ad is registered only after all five asset views have been set on adView.
                adView.setNativeAd(nativeContentAd);

                // The strategy may be null; when present, it hears of the successful display
                // before the generator reports success and the base class evicts the cached ad.
                DisplayStrategy strategy = displayView.getDisplayStrategy();
                if (strategy != null) {
                    strategy.displaySuccess();
                }
                if(DEBUG) {
                    LogUtils.logInfo(TAG, "generatorDFPView DFP content广告展现完成.\n" + "generatorDFPView START.");
                }
                onGeneratorSuccess(displayView);
            }

            @Override
            public void onBindViewFailure(BannerDisplayView displayView) {
                if (isDestroyed()) {
                    // Avoid invoke after generator destroyed.
                    return;
                }
                if (DEBUG) {
                    LogUtils.logInfo(TAG, "[DfpBannerGenerator] onBindViewFailure()");
                }
                super.onBindViewFailure(displayView);
                // 渲染失败，通知父类
                onGeneratorFailure();
            }

            @Override
            public void onAdjustFailure(BannerDisplayView displayView) {
                if (isDestroyed()) {
                    // Avoid invoke after generator destroyed.
                    return;
                }
                if (DEBUG) {
                    LogUtils.logInfo(TAG, "[DfpBannerGenerator] onAdjustFailure()");
                }
                // Adjust failure ends the generator the same way bind failure does.
                super.onAdjustFailure(displayView);
                // 适配失败，通知父类
                onGeneratorFailure();
            }

            @Override
            public void onImageDisplayException(BannerDisplayView displayView, ImageView imageView, String resourceUrl) {
                // 上报物料素材加载失败上报数据
                if (isDestroyed()) {
                    // Avoid invoke after generator destroyed.
                    return;
                }
                if (DEBUG) {
                    LogUtils.logInfo(TAG, "[DfpBannerGenerator] onImageDisplayException()");
                }
                super.onImageDisplayException(displayView, imageView, resourceUrl);
                // An image error only reports the broken resource; the generator is not failed.
                reportBrokenResource();
            }
        });
    }
}
