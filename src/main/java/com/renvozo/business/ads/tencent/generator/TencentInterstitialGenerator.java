/*
 * Shows a regular interstitial by passing the ad data and render to the presenter helper, without
 * the full-screen wrapper or the pause check. Bind success only runs the superclass handling.
 * onAdjustSuccess reveals the container, signals generator success, installs a resume callback on
 * the host layout, and then records SDK exposure and the impression report. Failures from bind or
 * adjust fail the generator, image errors only report a broken resource, and closing uses the host
 * layout's close callback. Every callback does nothing once the generator is destroyed.
 */
package com.renvozo.business.ads.tencent.generator;

import android.view.View;
import android.widget.ImageView;

import com.renvozo.business.ads.core.callback.MarkerCallback;
import com.renvozo.business.ads.core.callback.ViewCallback;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.dsp.bean.DspRender;
import com.renvozo.business.ads.core.presenter.interstitial.InterstitialCallback;
import com.renvozo.business.ads.core.presenter.interstitial.NativeAdResult;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.tencent.Tencent;
import com.renvozo.business.ads.tencent.TencentAdsBean;
import com.renvozo.business.ads.tencent.TencentRequest;
import com.renvozo.business.ads.tencent.TencentPresenterHelper;
import com.renvozo.business.ads.tencent.TencentReport;

public class TencentInterstitialGenerator extends
        BaseTencentGenerator<NativeAdResult> {
    private static final boolean debug = LogUtils.isEnabled;

    public TencentInterstitialGenerator(ConfigInfo.Config config, TencentRequest tencentRequest,
            DspRender dspRender, TencentAdsBean tencentAdsBean, Tencent tencent) {
        super(config, tencentRequest, dspRender, tencentAdsBean, tencent);
    }

    @Override
    protected void displayView() {
        if (debug) {
            LogUtils.i("TencentInterstitialGenerator", "[TencentInterstitialGenerator] displayView()");
        }
        TencentPresenterHelper.displayInterstitial(data, dspRender, new InterstitialCallback() {

            @Override
            public View.OnClickListener getClickListener() {
                return TencentInterstitialGenerator.this.createClickListener(data);
            }

            @Override
            public void onBindViewSuccess(NativeAdResult nativeAdResult) {
                if (isDestroyed()) {
                    return;
                }
                if (debug)
                    LogUtils.i("TencentInterstitialGenerator", "[TencentInterstitialGenerator] onBindViewSuccess()");
                // Success is deferred to onAdjustSuccess, as in the full-screen variant.
                super.onBindViewSuccess(nativeAdResult);
            }

            @Override
            public void onBindViewFailure(NativeAdResult nativeAdResult) {
                if (isDestroyed()) {
                    return;
                }
                if (debug)
                    LogUtils.i("TencentInterstitialGenerator", "[TencentInterstitialGenerator] onBindViewFailure()");
                super.onBindViewFailure(nativeAdResult);
                onGeneratorFailure();
            }

            @Override
            public void onAdjustSuccess(NativeAdResult nativeAdResult) {
                if (isDestroyed()) {
                    return;
                }
                if (debug)
                    LogUtils.i("TencentInterstitialGenerator", "[TencentInterstitialGenerator] onAdjustSuccess()");
                super.onAdjustSuccess(nativeAdResult);
                nativeAdResult.getDisplayStrategy().displaySuccess();// 展示最外层控件

                // 绑定视图成功后回调
                onGeneratorSuccess(nativeAdResult);
                // An anonymous MarkerCallback with no overrides replaces the layout's resume
                // callback.
                layout.setMtbResumeCallback(new MarkerCallback() {
                });

                if (debug) {
                    // Only logs the request's HB style; the style does not change what is reported
                    // below.
                    LogUtils.i("TencentInterstitialGenerator", "[ABTest] Tencent uploads show with HBStyle = " + request.getHbStyle());
                }
                data.getNativeADDataRef().onExposured(nativeAdResult.getRootView());
                if (debug)
                    LogUtils.i("TencentInterstitialGenerator", "[TencentInterstitialGenerator] onAdjustSuccess(): uploadPv");
                // dspRender must be non-null here. The impression uses its load params, the same
                // ones the click report uses.
                TencentReport.reportImpression(request, dspRender.getLoadParams());
            }

            @Override
            public void onImageDisplayException(NativeAdResult nativeAdResult, ImageView imageView, String url) {
                if (isDestroyed()) {
                    return;
                }
                if (debug)
                    LogUtils.i("TencentInterstitialGenerator", "[TencentInterstitialGenerator] onImageDisplayException()");
                super.onImageDisplayException(nativeAdResult, imageView, url);
                // Does not fail the generator; only the broken resource is reported.
                reportBrokenResource();
            }

            @Override
            public ViewCallback getCloseCallback() {
                // The host layout supplies the close callback.
                return layout.getMtbCloseCallback();
            }

            @Override
            public void onAdjustFailure(NativeAdResult nativeAdResult) {
                if (isDestroyed()) {
                    return;
                }
                if (debug)
                    LogUtils.i("TencentInterstitialGenerator", "[TencentInterstitialGenerator] onAdjustFailure()");
                super.onAdjustFailure(nativeAdResult);
                // An adjust failure after a successful bind still fails the generator.
                onGeneratorFailure();
            }

        });
    }
}
