/*
 * Builds and binds the interstitial layout for a DFP native content ad. initialize runs the base
 * setup, inflates the root layout and finds the NativeContentAdView inside it. displayView then
 * passes the content ad, the render, adView and rootView to DfpPresenterHelper.displayInterstitial
 * with a callback. The callback stops at once if the generator is destroyed. Otherwise it
 * registers the asset views and the ad on bind success, and shows the ad and reports generator
 * success on adjust success. It reports generator failure on bind or adjust failure. displayView
 * relies on the rootView and adView that initialize sets.
 */
package com.renvozo.business.ads.dfp.generator;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.renvozo.business.ads.core.callback.MarkerCallback;
import com.renvozo.business.ads.core.callback.ViewCallback;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.presenter.interstitial.InterstitialCallback;
import com.renvozo.business.ads.core.presenter.interstitial.NativeAdResult;
import com.renvozo.business.ads.core.dsp.bean.DspRender;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.dfp.DfpPresenterHelper;
import com.renvozo.business.ads.dfp.DfpRequest;
import com.renvozo.makeup.R;
import com.renvozo.business.ads.dfp.data.bean.DfpInfoBean;

/**
 * Builds the interstitial layout for a DFP native content ad. initialize inflates the views, and
 * displayView binds the ad through InterstitialCallback.
 */
public class DfpInterstitialGenerator extends BaseDfpLayoutGenerator<NativeAdResult> {
    private static final boolean DEBUG = LogUtils.enabled;

    /**
     * 构造函数
     *
     * @param adDataBean 广告数据
     * @param params     广告位配置参数
     */
    public DfpInterstitialGenerator(ConfigInfo.Config params, DfpRequest request, DspRender layout, DfpInfoBean adDataBean) {
        super(params, request, layout, adDataBean);
    }

    @Override
    protected void initialize() {
        super.initialize();
        if (DEBUG) {
            LogUtils.logInfo("DfpInterstitialGenerator", "[DfpInterstitialGenerator] initialize()");
        }
        // inflate布局文件，创建View
        rootView = (ViewGroup) LayoutInflater.from(dspRender.getMtbBaseLayout().getContext()).inflate(R.layout.mtb_dfp_interstital_root_view_layout, dspRender.getMtbBaseLayout(), false);
        // adView is looked up inside the freshly inflated rootView; inflating with attachToRoot
        // false uses the base layout only for layout params and leaves attaching to the caller.
        adView = (NativeContentAdView) rootView.findViewById(R.id.mtb_dfp_ad_container);
    }

    @Override
    protected void displayView() {
        // data and its dfpNativeAd must be non-null when displayView runs; contentAd is final so
        // every callback below binds the same ad.
        final NativeContentAd contentAd = data.dfpNativeAd.nativeContentAd;
        if (DEBUG) {
            LogUtils.logInfo("DfpInterstitialGenerator", "[DfpInterstitialGenerator] displayView()");
        }

        DfpPresenterHelper.displayInterstitial(contentAd, dspRender, adView, rootView, new InterstitialCallback() {

            @Override
            public void onBindViewSuccess(final NativeAdResult displayView) {
                // Each callback returns early once the generator is destroyed, so no views are
                // touched and no result is reported after teardown.
                if (isDestroyed()) {
                    return;
                }
                if (DEBUG) {
                    LogUtils.logInfo("DfpInterstitialGenerator", "[DfpInterstitialGenerator] onBindViewSuccess()");
                }
                super.onBindViewSuccess(displayView);
                // 设置相关View
                adView.setImageView(displayView.getMainImage());
                adView.setLogoView(displayView.getLogoView());
                adView.setHeadlineView(displayView.getHeadlineView());
                adView.setCallToActionView(displayView.getCallToActionView());

                // setNativeAd comes after the main image, logo, headline and call-to-action views
                // are registered, so the ad view already knows its asset views when the ad is
                // attached.
                adView.setNativeAd(contentAd);
            }

            @Override
            public void onBindViewFailure(final NativeAdResult displayView) {
                if (isDestroyed()) {
                    return;
                }
                if (DEBUG) {
                    LogUtils.logInfo("DfpInterstitialGenerator", "[DfpInterstitialGenerator] onBindViewFailure()");
                }
                super.onBindViewFailure(displayView);
                // The outer class is named so the generator's own failure path runs, not a member
                // of the callback.
                DfpInterstitialGenerator.this.onGeneratorFailure();
            }

            @Override
            public void onAdjustSuccess(final NativeAdResult displayView) {
                if (isDestroyed()) {
                    return;
                }
                if (DEBUG) {
                    LogUtils.logInfo("DfpInterstitialGenerator", "[DfpInterstitialGenerator] onAdjustSuccess()");
                }
                super.onAdjustSuccess(displayView);

                // The ad is displayed before success is reported, so listeners see it as
                // rendered.
                displayView.getDisplayStrategy().displaySuccess();

                // An empty MarkerCallback is set as the layout's resume callback once the ad has
                // been displayed.
                layout.setMtbResumeCallback(new MarkerCallback() {
                });

                // Success is reported last, after the display strategy and resume callback are in
                // place.
                onGeneratorSuccess(displayView);
            }

            @Override
            public void onAdjustFailure(final NativeAdResult displayView) {
                if (isDestroyed()) {
                    return;
                }
                if (DEBUG) {
                    LogUtils.logInfo("DfpInterstitialGenerator", "[DfpInterstitialGenerator] onAdjustFailure()");
                }
                super.onAdjustFailure(displayView);
                DfpInterstitialGenerator.this.onGeneratorFailure();
            }

            @Override
            public void onImageDisplayException(final NativeAdResult displayView, final ImageView adIcon, final String url) {
                if (isDestroyed()) {
                    return;
                }
                if (DEBUG) {
                    LogUtils.logInfo("DfpInterstitialGenerator", "[DfpInterstitialGenerator] onImageDisplayException()");
                }
                super.onImageDisplayException(displayView, adIcon, url);
                // A failed image load only reports the resource as broken; it does not fail the
                // generator.
                DfpInterstitialGenerator.this.reportBrokenResource();
            }

            @Override
            public View.OnClickListener getClickListener() {
                return super.getClickListener();
            }

            @Override
            public ViewCallback getCloseCallback() {
                // Closing uses the layout's own close callback rather than one built here.
                return layout.getMtbCloseCallback();
            }
        });

    }

}
