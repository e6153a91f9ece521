/*
 * Shows a DFP native content ad as a full-screen interstitial. initialize lets the base class
 * inflate its layout, then replaces rootView and adView with views from the full-screen layout,
 * and displayView works with these. displayView passes the ad and these views to
 * DfpPresenterHelper.displayInterstitialFullScreen with an anonymous InterstitialCallback. Bind
 * success registers the main image, logo, headline and call-to-action views and the ad on adView.
 * The generator reports success only in onAdjustSuccess, and reports failure on bind or adjust
 * failure. Close and click handling come through the callback, and each callback is ignored after
 * destroy.
 */
package com.renvozo.business.ads.dfp.generator;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.renvozo.business.ads.core.callback.ViewCallback;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.dsp.bean.DspRender;
import com.renvozo.business.ads.core.presenter.interstitial.InterstitialCallback;
import com.renvozo.business.ads.core.presenter.interstitial.NativeAdResult;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.dfp.DfpPresenterHelper;
import com.renvozo.business.ads.dfp.DfpRequest;
import com.renvozo.makeup.R;
import com.renvozo.business.ads.dfp.data.bean.DfpInfoBean;

/**
 * Dfp 插屏广告展示.
 *
 */
public class DfpInterstitialFullScreenGenerator extends BaseDfpLayoutGenerator<NativeAdResult> {
    private static final boolean DEBUG = LogUtils.enabled;
    private static final String TAG = "DfpInterstitialFullScreenGenerator";

    public DfpInterstitialFullScreenGenerator(ConfigInfo.Config config, DfpRequest request,
                                              DspRender dspRender, DfpInfoBean data) {
        super(config, request, dspRender, data);
    }

    @Override
    protected void initialize() {
        // Base setup runs first; the rootView and adView it set are then overwritten below, so
        // only the full-screen views are used later.
        super.initialize();
        if (DEBUG) {
            LogUtils.logInfo(TAG, "[DfpInterstitialGenerator] initialize()");
        }

        rootView = (ViewGroup) LayoutInflater.from(dspRender.getMtbBaseLayout().getContext()).inflate(R.layout.mtb_dfp_interstitial_full_screen_view_layout, dspRender.getMtbBaseLayout(), false);
        // As in the base class, the cast requires mtb_dfp_ad_container to be a
        // NativeContentAdView, here in the full-screen layout, and the root is not attached.
        adView = (NativeContentAdView) rootView.findViewById(R.id.mtb_dfp_ad_container);
    }

    @Override
    protected void displayView() {
        // A final local keeps the ad for the callback even after data is cleared.
        final NativeContentAd mNativeContentAd = data.dfpNativeAd.nativeContentAd;

        if (DEBUG) {
            LogUtils.logInfo(TAG, "[DfpInterstitialGenerator] displayView()");
        }

        DfpPresenterHelper.displayInterstitialFullScreen(mNativeContentAd, dspRender, adView, rootView, new InterstitialCallback() {

            @Override
            public void onBindViewSuccess(NativeAdResult displayView) {
                if (isDestroyed()) {
                    // Avoid invoke after generator destroyed.
                    return;
                }
                if (DEBUG) {
                    LogUtils.logInfo(TAG, "[DfpInterstitialGenerator] onBindViewSuccess()");
                }
                // super is InterstitialCallback's handler.
                super.onBindViewSuccess(displayView);
                adView.setImageView(displayView.getMainImage());
                adView.setLogoView(displayView.getLogoView());
                adView.setHeadlineView(displayView.getHeadlineView());
                adView.setCallToActionView(displayView.getCallToActionView());
                // Four asset views are registered, with no body view, before the ad; completion
                // waits for onAdjustSuccess.
                adView.setNativeAd(mNativeContentAd);
            }

            @Override
            public void onImageDisplayException(NativeAdResult displayView, ImageView imageView, String resourceUrl) {
                if (isDestroyed()) {
                    // Avoid invoke after generator destroyed.
                    return;
                }
                if (DEBUG) {
                    LogUtils.logInfo(TAG, "[DfpInterstitialGenerator] onImageDisplayException()");
                }
                super.onImageDisplayException(displayView, imageView, resourceUrl);
                // Image errors only report the broken resource.
                reportBrokenResource();
            }

            @Override
            public void onBindViewFailure(NativeAdResult displayView) {
                if (isDestroyed()) {
                    // Avoid invoke after generator destroyed.
                    return;
                }
                if (DEBUG) {
                    LogUtils.logInfo(TAG, "[DfpInterstitialGenerator] onBindViewFailure()");
                }
                super.onBindViewFailure(displayView);
                // 渲染失败，通知父类
                onGeneratorFailure();
            }

            @Override
            public void onAdjustFailure(NativeAdResult displayView) {
                if (isDestroyed()) {
                    // Avoid invoke after generator destroyed.
                    return;
                }
                if (DEBUG) {
                    LogUtils.logInfo(TAG, "[DfpInterstitialGenerator] onAdjustFailure()");
                }
                // Adjust failure ends the generator like bind failure, evicting the cached ad.
                super.onAdjustFailure(displayView);
                // 适配失败，通知父类
                onGeneratorFailure();
            }

            @Override
            public void onAdjustSuccess(NativeAdResult displayView) {
                if (isDestroyed()) {
                    // Avoid invoke after generator destroyed.
                    return;
                }
                if (DEBUG) {
                    LogUtils.logInfo(TAG, "[DfpInterstitialGenerator] onAdjustSuccess()");
                }
                super.onAdjustSuccess(displayView);

                // Requires getDisplayStrategy to be non-null at this point; success is marked
                // before the generator reports success and the base class evicts the cached ad.
                displayView.getDisplayStrategy().displaySuccess();
                onGeneratorSuccess(displayView);
            }

            @Override
            public ViewCallback getCloseCallback() {
                // Close handling is whatever layout.getMtbCloseCallback returns.
                return layout.getMtbCloseCallback();
            }

            @Override
            public View.OnClickListener getClickListener() {
                // Click handling falls back to the callback's default listener.
                return super.getClickListener();
            }
        });
    }
}
