/*
 * Shows a full-screen interstitial. It inflates a wrapper layout, finds the inner root view inside
 * it, and hands both to the presenter helper along with a callback. Nothing happens if the host
 * layout reports a pause. Bind success only runs the superclass handling; the visible container,
 * SDK exposure, impression report and generator success all happen in onAdjustSuccess. Bind or
 * adjust failures fail the generator, image errors only report a broken resource, and the close
 * callback is taken from the host layout. Each callback returns early after destroy.
 */
package com.renvozo.business.ads.tencent.generator;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renvozo.business.ads.core.callback.ViewCallback;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.dsp.bean.DspRender;
import com.renvozo.business.ads.core.presenter.interstitial.InterstitialCallback;
import com.renvozo.business.ads.core.presenter.interstitial.NativeAdResult;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.makeup.R;
import com.renvozo.business.ads.tencent.Tencent;
import com.renvozo.business.ads.tencent.TencentAdsBean;
import com.renvozo.business.ads.tencent.TencentRequest;
import com.renvozo.business.ads.tencent.TencentPresenterHelper;
import com.renvozo.business.ads.tencent.TencentReport;

public class TencentInterstitialFullScreenGenerator extends
        BaseTencentGenerator<NativeAdResult> {
    private static final boolean debug = LogUtils.isEnabled;

    public TencentInterstitialFullScreenGenerator(ConfigInfo.Config config, TencentRequest tencentRequest,
            DspRender dspRender, TencentAdsBean tencentAdsBean, Tencent tencent) {
        super(config, tencentRequest, dspRender, tencentAdsBean, tencent);
    }

    @Override
    protected void displayView() {
        if (debug) {
            LogUtils.i("TencentInterstitialFullScreenGenerator", "[TencentInterstitialFullScreenGenerator] displayView()");
        }
        // If pause has been called on the host layout, this returns without inflating anything and
        // without calling onGeneratorSuccess or onGeneratorFailure.
        if (layout.isPauseCalled()) {
            if (debug) {
                LogUtils.i("TencentInterstitialFullScreenGenerator", "[TencentInterstitialFullScreenGenerator] displayView(): mtbBaseLayout is pauised");
            }
            return;
        }
        // layout is passed as the parent only to supply layout params. attachToRoot is false, so
        // this call does not add the wrapper to layout.
        final ViewGroup wrapperLayout = (ViewGroup) LayoutInflater.from(layout.getContext()).inflate(R.layout.mtb_main_full_screen_interstitial_root_layout, layout, false);
        // parent is the inner view found by id inside the wrapper, and the helper receives both of
        // them.
        ViewGroup parent = (ViewGroup) wrapperLayout.findViewById(R.id.mtb_main_interstitial_root_view);
        if (debug) {
            LogUtils.i("TencentInterstitialFullScreenGenerator", "[TencentInterstitialFullScreenGenerator] displayView(): parent = " + parent + ", wrapperLayout = " + wrapperLayout);
        }
        TencentPresenterHelper.displayInterstitial(data, dspRender, new InterstitialCallback() {

            @Override
            public View.OnClickListener getClickListener() {
                return TencentInterstitialFullScreenGenerator.this.createClickListener(data);
            }

            @Override
            public void onBindViewSuccess(NativeAdResult nativeAdResult) {
                if (isDestroyed()) {
                    return;
                }
                if (debug)
                    LogUtils.i("TencentInterstitialFullScreenGenerator", "[TencentInterstitialFullScreenGenerator] onBindViewSuccess()");
                // No success is reported here; the full-screen flow waits for onAdjustSuccess.
                super.onBindViewSuccess(nativeAdResult);
            }

            @Override
            public void onBindViewFailure(NativeAdResult nativeAdResult) {
                if (isDestroyed()) {
                    return;
                }
                if (debug)
                    LogUtils.i("TencentInterstitialFullScreenGenerator", "[TencentInterstitialFullScreenGenerator] onBindViewFailure()");
                super.onBindViewFailure(nativeAdResult);
                onGeneratorFailure();
            }

            @Override
            public void onAdjustSuccess(NativeAdResult nativeAdResult) {
                if (isDestroyed()) {
                    return;
                }
                super.onAdjustSuccess(nativeAdResult);
                if (debug)
                    LogUtils.i("TencentInterstitialFullScreenGenerator", "[TencentInterstitialFullScreenGenerator] onAdjustSuccess()");
                // The order matters. The container is shown first, then exposure is recorded on
                // the root view, then the impression is reported, and success is signalled last.
                nativeAdResult.getDisplayStrategy().displaySuccess();// 展示最外层控件
                data.getNativeADDataRef().onExposured(nativeAdResult.getRootView());
                if (debug)
                    LogUtils.i("TencentInterstitialFullScreenGenerator", "[TencentInterstitialFullScreenGenerator] onAdjustSuccess(): uploadPv");
                // dspRender is dereferenced without a check, so it must be non-null by the time
                // adjust succeeds.
                TencentReport.reportImpression(request, dspRender.getLoadParams());

                // 绑定视图成功后回调
                onGeneratorSuccess(nativeAdResult);
            }

            @Override
            public void onAdjustFailure(NativeAdResult nativeAdResult) {
                if (isDestroyed()) {
                    return;
                }
                if (debug)
                    LogUtils.i("TencentInterstitialFullScreenGenerator", "[TencentInterstitialFullScreenGenerator] onAdjustFailure()");
                super.onAdjustFailure(nativeAdResult);
                // An adjust failure fails the generator even after bind has succeeded and the
                // superclass bind handling has run.
                onGeneratorFailure();
            }

            @Override
            public void onImageDisplayException(NativeAdResult nativeAdResult, ImageView imageView, String url) {
                if (isDestroyed()) {
                    return;
                }
                if (debug)
                    LogUtils.i("TencentInterstitialFullScreenGenerator", "[TencentInterstitialFullScreenGenerator] onImageDisplayException()");
                super.onImageDisplayException(nativeAdResult, imageView, url);
                reportBrokenResource();
            }

            @Override
            public ViewCallback getCloseCallback() {
                // Closing is delegated to the host layout's own close callback.
                return layout.getMtbCloseCallback();
            }

        }, parent, wrapperLayout);
    }
}
