/*
 * Renders a gallery ad through the presenter helper and maps its callbacks onto the generator's
 * success and failure paths. The flow matches the banner generator. The click listener comes from
 * the base class, and a successful bind shows the outer container, records exposure and
 * impression, and then reports success. Bind and adjust failures end the generator with
 * onGeneratorFailure, while an image error only reports a broken resource. All callbacks are
 * no-ops after destroy.
 */
package com.renvozo.business.ads.tencent.generator;

import android.view.View;
import android.widget.ImageView;

import com.renvozo.business.ads.core.StartupAdClient;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.dsp.bean.DspRender;
import com.renvozo.business.ads.core.presenter.AdData;
import com.renvozo.business.ads.core.presenter.gallery.GalleryCallback;
import com.renvozo.business.ads.core.presenter.gallery.GalleryDisplayView;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.tencent.Tencent;
import com.renvozo.business.ads.tencent.TencentAdsBean;
import com.renvozo.business.ads.tencent.TencentRequest;
import com.renvozo.business.ads.tencent.TencentPresenterHelper;
import com.renvozo.business.ads.tencent.TencentReport;

public class TencentGalleryGenerator extends BaseTencentGenerator<GalleryDisplayView> {
    private static final boolean debug = LogUtils.isEnabled;

    public TencentGalleryGenerator(ConfigInfo.Config config, TencentRequest tencentRequest, DspRender dspRender,
            TencentAdsBean tencentAdsBean, Tencent tencent) {
        super(config, tencentRequest, dspRender, tencentAdsBean, tencent);
    }

    @Override
    protected void displayView() {
        TencentPresenterHelper.displayGallery(data, dspRender, new GalleryCallback() {

            @Override
            public View.OnClickListener getClickListener() {
                // Passing data ties the listener to this ad's native data ref, which then receives
                // every click.
                return TencentGalleryGenerator.this.createClickListener(data);
            }

            @Override
            public void onBindViewSuccess(GalleryDisplayView galleryResult) {
                if (isDestroyed()) {
                    return;
                }
                // Here the superclass callback runs before the debug log, the reverse of the
                // banner's order; only the logging position differs.
                super.onBindViewSuccess(galleryResult);
                if (debug)
                    LogUtils.i("TencentGalleryGenerator", "[TencentGalleryGenerator] onBindViewSuccess()");
                if (debug)
                    LogUtils.d("TencentGalleryGenerator", "tencent generator ready to impression dspRender : " + dspRender);
                galleryResult.getDisplayStrategy().displaySuccess();// 展示最外层控件
                // onDisplaySuccess uses layout, request and dspRender. It runs before
                // onGeneratorSuccess, so success is reported after the impression.
                onDisplaySuccess(galleryResult);

                // 绑定视图成功后回调
                onGeneratorSuccess(galleryResult);
            }

            @Override
            public void onBindViewFailure(GalleryDisplayView galleryResult) {
                if (isDestroyed()) {
                    return;
                }
                if (debug)
                    LogUtils.i("TencentGalleryGenerator", "[TencentGalleryGenerator] onBindViewFailure()");
                super.onBindViewFailure(galleryResult);
                onGeneratorFailure();
            }

            @Override
            public void onAdjustFailure(GalleryDisplayView galleryResult) {
                if (isDestroyed()) {
                    return;
                }
                if (debug)
                    LogUtils.i("TencentGalleryGenerator", "[TencentGalleryGenerator] onAdjustFailure()");
                super.onAdjustFailure(galleryResult);
                // An adjust failure is treated like a bind failure: the generator fails.
                onGeneratorFailure();
            }

            @Override
            public void onImageDisplayException(GalleryDisplayView galleryResult, ImageView imageView, String url) {
                if (isDestroyed()) {
                    return;
                }
                if (debug)
                    LogUtils.i("TencentGalleryGenerator", "[TencentGalleryGenerator] onImageDisplayException()");
                super.onImageDisplayException(galleryResult, imageView, url);
                // Only the broken resource is reported; onGeneratorFailure is not called here.
                reportBrokenResource();
            }
        });
    }


    /**
     * Handle operations when ad is displayed.
     */
    private void onDisplaySuccess(AdData galleryResult) {
        // The skip button is built only when the request sub-type equals StartupAdClient's
        // position id. A gallery whose sub-type is any other value gets no skip button, but its
        // exposure and impression are still recorded below.
        if (request.getAdSubType() == StartupAdClient.getInstance().getPositionId()) {
            if (debug) {
                LogUtils.i("TencentGalleryGenerator", "[TencentGalleryGenerator] onDisplaySuccess(): generate splash skip button");
            }
            // 生成自定义的倒计时跳过按钮
            TencentSkipButtonGenerator tencentSkipButtonGenerator = new TencentSkipButtonGenerator(
                    request, dspRender.getLoadParams());
            tencentSkipButtonGenerator.generateSkipView(layout);
        }
        // 当广告展现后上报展现地址
        if (debug) {
            LogUtils.i("TencentGalleryGenerator", "[TencentGalleryGenerator] onDisplaySuccess(): uploadPv");
        }
        // Exposure is recorded against the gallery's root view before the impression report.
        data.getNativeADDataRef().onExposured(galleryResult.getRootView());
        // The impression is reported on every successful bind, and dspRender must be non-null
        // when it is.
        TencentReport.reportImpression(request, dspRender.getLoadParams());
    }
}
