/*
 * Shows a Baidu native response as a small interstitial. displayView binds through
 * BaiduPresenterHelper with the layout's close callback. A successful bind passes the root view to
 * data.a. A successful adjust marks the display successful, reports the impression, installs an
 * empty MarkerCallback as the layout's resume callback and calls onGeneratorSuccess. Bind and
 * adjust failures end in onGeneratorFailure, and an image error only reports a broken resource.
 * Each callback returns early once the generator is destroyed.
 */
package com.renvozo.business.ads.baidu.generator;

import android.view.View;
import android.widget.ImageView;

import com.baidu.mobad.feeds.NativeResponse;
import com.renvozo.business.ads.baidu.BaiduPresenterHelper;
import com.renvozo.business.ads.baidu.BaiduReport;
import com.renvozo.business.ads.core.callback.MarkerCallback;
import com.renvozo.business.ads.core.callback.ViewCallback;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.cpm.generator.CpmRequest;
import com.renvozo.business.ads.core.presenter.interstitial.InterstitialCallback;
import com.renvozo.business.ads.core.presenter.interstitial.NativeAdResult;
import com.renvozo.business.ads.core.dsp.bean.DspRender;
import com.renvozo.business.ads.core.utils.LogUtils;

/**
 * 百度的插屏小图
 *
 */
public class BaiduInterstitialGenerator extends BaseBaiduGenerator<NativeAdResult> {
    private final static boolean DEBUG = LogUtils.enabled;

    public BaiduInterstitialGenerator(ConfigInfo.Config config, CpmRequest request, DspRender dspRender, NativeResponse data) {
        // All four arguments are forwarded to the base class, which keeps them for the callbacks.
        super(config, request, dspRender, data);
    }

    @Override
    public void displayView() {
        if (DEBUG) {
            LogUtils.logInfo("BaiduInterstitialGenerator", "[BaiduInterstitialGenerator] displayView()");
        }
        // Unlike the full-screen variant, no pause check or inflation happens here, and the
        // presenter gets only the response, render and callback.
        BaiduPresenterHelper.displayInterstitial(data, dspRender, new InterstitialCallback() {

            @Override
            public ViewCallback getCloseCallback() {
                // The close callback is taken from the layout on each request.
                return layout.getMtbCloseCallback();
            }

            @Override
            public void onAdjustSuccess(NativeAdResult adData) {
                if (isDestroyed()) {
                    return;
                }
                if (DEBUG) {
                    LogUtils.logInfo("BaiduInterstitialGenerator", "[BaiduInterstitialGenerator] onAdjustSuccess()");
                }
                super.onAdjustSuccess(adData);
                // Display success is marked before the impression is reported, so the report
                // follows a completed adjust.
                adData.getDisplayStrategy().displaySuccess();
                if (DEBUG) {
                    LogUtils.logInfo("BaiduInterstitialGenerator", "[BaiduInterstitialGenerator] onAdjustSuccess(): uploadPv");
                }
                // Reporting here rather than at bind means an ad that fails to adjust is never
                // counted as an impression.
                BaiduReport.uploadAdPv(request, dspRender.getLoadParams());

                // The resume callback is an anonymous MarkerCallback with no overridden methods,
                // set on the layout before success is signalled.
                layout.setMtbResumeCallback(new MarkerCallback() {
                });
                // onGeneratorSuccess runs after the resume callback is installed on the layout.
                onGeneratorSuccess(adData);
            }

            @Override
            public View.OnClickListener getClickListener() {
                return BaiduInterstitialGenerator.this;
            }

            @Override
            public void onBindViewSuccess(NativeAdResult adData) {
                if (isDestroyed()) {
                    return;
                }
                if (DEBUG) {
                    LogUtils.logInfo("BaiduInterstitialGenerator", "[BaiduInterstitialGenerator] onBindViewSuccess()");
                }
                super.onBindViewSuccess(adData);
                // Binding only hands the root view to data.a; reporting waits for adjust.
                data.a(adData.getRootView());
            }

            @Override
            public void onImageDisplayException(NativeAdResult adData, ImageView imageView, String imgUrl) {
                if (isDestroyed()) {
                    return;
                }
                if (DEBUG) {
                    LogUtils.logInfo("BaiduInterstitialGenerator", "[BaiduInterstitialGenerator] onImageDisplayException()");
                }
                // The callback's own image error handling runs, then the broken material is
                // reported without failing the generator.
                super.onImageDisplayException(adData, imageView, imgUrl);
                // 上报物料监测
                reportBrokenResource();
            }

            @Override
            public void onBindViewFailure(NativeAdResult adData) {
                if (isDestroyed()) {
                    return;
                }
                if (DEBUG) {
                    LogUtils.logInfo("BaiduInterstitialGenerator", "[BaiduInterstitialGenerator] onBindViewFailure()");
                }
                super.onBindViewFailure(adData);
                // Bind failures and adjust failures both end in onGeneratorFailure.
                onGeneratorFailure();
            }

            @Override
            public void onAdjustFailure(NativeAdResult adData) {
                if (isDestroyed()) {
                    return;
                }
                if (DEBUG) {
                    LogUtils.logInfo("BaiduInterstitialGenerator", "[BaiduInterstitialGenerator] onAdjustFailure()");
                }
                super.onAdjustFailure(adData);
                // Adjust failures end the generator the same way bind failures do.
                onGeneratorFailure();
            }
        });

    }

}
