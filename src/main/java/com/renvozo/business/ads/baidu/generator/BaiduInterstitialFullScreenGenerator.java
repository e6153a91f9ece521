/*
 * Shows a Baidu native response as a full-screen interstitial. displayView does nothing if the
 * layout has been paused. Otherwise it inflates a wrapper layout and passes the wrapper and its
 * inner root view to BaiduPresenterHelper.displayInterstitial. A successful bind passes the ad
 * view to data.a. A successful adjust then marks the display successful, reports the impression
 * and calls onGeneratorSuccess. The close callback comes from the layout. Bind and adjust failures
 * end in onGeneratorFailure, and every callback returns early once the generator is destroyed.
 */
package com.renvozo.business.ads.baidu.generator;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.mobad.feeds.NativeResponse;
import com.renvozo.business.ads.baidu.BaiduPresenterHelper;
import com.renvozo.business.ads.baidu.BaiduReport;
import com.renvozo.business.ads.baidu.BaiduResIds;
import com.renvozo.business.ads.core.callback.ViewCallback;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.cpm.generator.CpmRequest;
import com.renvozo.business.ads.core.presenter.interstitial.InterstitialCallback;
import com.renvozo.business.ads.core.presenter.interstitial.NativeAdResult;
import com.renvozo.business.ads.core.dsp.bean.DspRender;
import com.renvozo.business.ads.core.utils.LogUtils;

/**
 * 百度的插屏大图
 *
 */
public class BaiduInterstitialFullScreenGenerator extends BaseBaiduGenerator<NativeAdResult> {
    private final static boolean DEBUG = LogUtils.enabled;

    public BaiduInterstitialFullScreenGenerator(ConfigInfo.Config config, CpmRequest request, DspRender dspRender, NativeResponse data) {
        // The base class stores the config, request, render and response that the callbacks below
        // read.
        super(config, request, dspRender, data);
    }

    @Override
    public void displayView() {
        if (DEBUG) {
            LogUtils.logInfo("BaiduInterstitialFullScreenGenerator", "[BaiduInterstitialFullScreenGenerator] displayView()");
        }

        // A paused layout gets no view at all: the method returns before inflating, so no bind,
        // report or failure callback follows.
        if (layout.isPauseCalled()) {
            if (DEBUG) {
                LogUtils.logInfo("BaiduInterstitialFullScreenGenerator", "[BaiduInterstitialFullScreenGenerator] displayView(): mtbBaseLayout is paused");
            }
            return;
        }

        // Inflating with attachToRoot false uses layout only for layout parameters; the wrapper is
        // not added here and is passed to the presenter along with its inner root view.
        ViewGroup holder = (ViewGroup) LayoutInflater.from(layout.getContext()).inflate(BaiduResIds.layout.mtb_main_full_screen_interstitial_root_layout, layout, false);
        // 展示指示布局
        ViewGroup parent = (ViewGroup) holder.findViewById(BaiduResIds.id.mtb_main_interstitial_root_view);

        if (DEBUG) {
            LogUtils.logInfo("BaiduInterstitialFullScreenGenerator", "[BaiduInterstitialFullScreenGenerator] displayView(): wrapplerLayout = " + holder + ", parent = " + parent);
        }

        BaiduPresenterHelper.displayInterstitial(data, dspRender, new InterstitialCallback() {

            @Override
            public ViewCallback getCloseCallback() {
                // The close callback is read from the layout each time the presenter asks for it,
                // rather than being captured once.
                return layout.getMtbCloseCallback();
            }

            @Override
            public void onAdjustSuccess(NativeAdResult adData) {
                if (isDestroyed()) return;
                if (DEBUG) {
                    LogUtils.logInfo("BaiduInterstitialFullScreenGenerator", "[BaiduInterstitialFullScreenGenerator] onAdjustSuccess()");
                }
                super.onAdjustSuccess(adData);
                // The impression is reported only after adjust succeeds, not at bind, so an ad
                // that binds but fails to adjust is never reported as shown.
                adData.getDisplayStrategy().displaySuccess();
                // The impression report runs after onDisplay and before onGeneratorSuccess.
                BaiduReport.uploadAdPv(request, dspRender.getLoadParams());

                // onGeneratorSuccess comes last, after the display is marked successful and the
                // impression is reported.
                onGeneratorSuccess(adData);
            }

            @Override
            public View.OnClickListener getClickListener() {
                return BaiduInterstitialFullScreenGenerator.this;
            }

            @Override
            public void onBindViewSuccess(NativeAdResult adData) {
                if (isDestroyed()) return;
                if (DEBUG) {
                    LogUtils.logInfo("BaiduInterstitialFullScreenGenerator", "[BaiduInterstitialFullScreenGenerator] onBindViewSuccess()");
                }
                super.onBindViewSuccess(adData);
                // The full-screen variant hands data.a the ad view from the result, while the
                // small interstitial hands it the root view.
                data.a(adData.getAdView());
            }

            @Override
            public void onImageDisplayException(NativeAdResult adData, ImageView imageView, String imgUrl) {
                if (isDestroyed()) return;
                if (DEBUG) {
                    LogUtils.logInfo("BaiduInterstitialFullScreenGenerator", "[BaiduInterstitialFullScreenGenerator] onImageDisplayException()");
                }
                // The callback's image error handling runs first, and the generator stays alive
                // after the broken material is reported.
                super.onImageDisplayException(adData, imageView, imgUrl);
                // 上报物料监测
                reportBrokenResource();
            }

            @Override
            public void onBindViewFailure(NativeAdResult adData) {
                if (isDestroyed()) return;
                if (DEBUG) {
                    LogUtils.logInfo("BaiduInterstitialFullScreenGenerator", "[BaiduInterstitialFullScreenGenerator] onBindViewFailure()");
                }
                super.onBindViewFailure(adData);
                // A failure at bind or at adjust ends in onGeneratorFailure, and both are skipped
                // once the generator is destroyed.
                onGeneratorFailure();
            }

            @Override
            public void onAdjustFailure(NativeAdResult adData) {
                if (isDestroyed()) return;
                if (DEBUG) {
                    LogUtils.logInfo("BaiduInterstitialFullScreenGenerator", "[BaiduInterstitialFullScreenGenerator] onAdjustFailure()");
                }
                // The callback's own adjust failure handling runs before the generator is failed.
                super.onAdjustFailure(adData);
                onGeneratorFailure();
            }
        }, parent, holder);

    }

}
