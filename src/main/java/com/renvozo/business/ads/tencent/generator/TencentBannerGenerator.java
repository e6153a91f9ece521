/*
 * Renders a banner ad through the presenter helper and turns its callbacks into generator results.
 * The helper is given the base class click listener. On a successful bind the outer container is
 * shown, exposure and impression are handled in onDisplaySuccess, and only then is success
 * reported upward. Bind and adjust failures report generator failure, while an image load error
 * only flags a broken resource. Every callback returns early once the generator is destroyed, so
 * presenter callbacks arriving after teardown have no effect.
 */
package com.renvozo.business.ads.tencent.generator;

import android.view.View;
import android.widget.ImageView;

import com.renvozo.business.ads.core.StartupAdClient;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.dsp.bean.DspRender;
import com.renvozo.business.ads.core.presenter.AdData;
import com.renvozo.business.ads.core.presenter.banner.BannerCallback;
import com.renvozo.business.ads.core.presenter.banner.BannerDisplayView;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.tencent.Tencent;
import com.renvozo.business.ads.tencent.TencentAdsBean;
import com.renvozo.business.ads.tencent.TencentRequest;
import com.renvozo.business.ads.tencent.TencentPresenterHelper;
import com.renvozo.business.ads.tencent.TencentReport;

public class TencentBannerGenerator extends BaseTencentGenerator<BannerDisplayView> {
    private static final boolean debug = LogUtils.isEnabled;

    public TencentBannerGenerator(ConfigInfo.Config config, TencentRequest tencentRequest, DspRender dspRender,
            TencentAdsBean tencentAdsBean, Tencent tencent) {
        super(config, tencentRequest, dspRender, tencentAdsBean, tencent);
    }

    @Override
    protected void displayView() {
        if (debug)
            LogUtils.i("TencentBannerGenerator", "[TencentBannerGenerator] displayView() start");
        TencentPresenterHelper.displayBanner(data, dspRender, new BannerCallback() {

            @Override
            public View.OnClickListener getClickListener() {
                // A new listener is made each time this is asked for. The once-only click flag
                // lives on the generator, so all such listeners share it.
                return TencentBannerGenerator.this.createClickListener(data);
            }

            @Override
            public void onBindViewSuccess(BannerDisplayView bannerResult) {
                if (isDestroyed()) {
                    return;
                }
                if (debug)
                    LogUtils.i("TencentBannerGenerator", "[TencentBannerGenerator] onBindViewSuccess()");
                super.onBindViewSuccess(bannerResult);
                bannerResult.getDisplayStrategy().displaySuccess();// 展示最外层控件
                // Exposure and impression happen before onGeneratorSuccess, so the caller learns
                // of success only after the view has been counted as shown.
                onDisplaySuccess(bannerResult);

                // 绑定视图成功后回调
                onGeneratorSuccess(bannerResult);
            }

            @Override
            public void onBindViewFailure(BannerDisplayView bannerResult) {
                if (isDestroyed()) {
                    return;
                }
                if (debug)
                    LogUtils.i("TencentBannerGenerator", "[TencentBannerGenerator] onBindViewFailure()");
                super.onBindViewFailure(bannerResult);
                onGeneratorFailure();
            }

            @Override
            public void onAdjustFailure(BannerDisplayView bannerResult) {
                if (isDestroyed()) {
                    return;
                }
                if (debug)
                    LogUtils.i("TencentBannerGenerator", "[TencentBannerGenerator] onAdjustFailure(): ");
                super.onAdjustFailure(bannerResult);
                onGeneratorFailure();
            }

            @Override
            public void onImageDisplayException(BannerDisplayView bannerResult, ImageView imageView, String url) {
                if (isDestroyed()) {
                    return;
                }
                if (debug)
                    LogUtils.i("TencentBannerGenerator", "[TencentBannerGenerator] onImageDisplayException(): ");
                super.onImageDisplayException(bannerResult, imageView, url);
                // Unlike bind and adjust failures, this does not call onGeneratorFailure, so the
                // generator's outcome is left to the other callbacks.
                reportBrokenResource();
            }
        });
    }

    /**
     * Handle operations when ad is displayed.
     */
    private void onDisplaySuccess(AdData bannerResult) {
        // The skip button is added only when the request's sub-type equals the position id held by
        // StartupAdClient. It is added to the generator's layout, which TencentSkipButtonGenerator
        // casts to MtbBaseLayout, so that layout must be of that type.
        if (request.getAdSubType() == StartupAdClient.getInstance().getPositionId()) {
            if (debug) {
                LogUtils.i("TencentBannerGenerator", "[TencentBannerGenerator] onDisplaySuccess(): generate splash skip button");
            }
            // 生成自定义的倒计时跳过按钮
            TencentSkipButtonGenerator tencentSkipButtonGenerator = new TencentSkipButtonGenerator(
                    request, dspRender.getLoadParams());
            tencentSkipButtonGenerator.generateSkipView(layout);
        }
        // 当广告展现后上报展现地址
        if (debug) {
            LogUtils.i("TencentBannerGenerator", "[TencentBannerGenerator] onDisplaySuccess(): uploadPv");
        }
        // dspRender is used without a null check here, unlike the click path, so it must be set
        // before a bind succeeds.
        data.getNativeADDataRef().onExposured(bannerResult.getRootView());
        TencentReport.reportImpression(request, dspRender.getLoadParams());
    }
}
